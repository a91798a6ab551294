// Stand-in for Forge's Capability (not the real one): only what this mod calls.
package net.minecraftforge.common.capabilities;
import net.minecraftforge.common.util.LazyOptional;

public final class Capability<T> {
    Capability() {
    }

    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }
}
