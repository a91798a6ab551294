// Stand-in for Forge's RegistryObject (not the real one): only what this mod calls.
package net.minecraftforge.registries;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private Holder.Reference<T> holder;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    void bind(Holder.Reference<T> holder) {
        this.holder = holder;
    }

    @Override
    public T get() {
        if (holder == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return holder.value();
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isPresent() {
        return holder != null;
    }

    public Optional<Holder<T>> getHolder() {
        return Optional.ofNullable(holder);
    }
}
