// Stand-in for Minecraft's SimpleParticleType (not the real one): only what this mod calls.
package net.minecraft.core.particles;
public class SimpleParticleType implements ParticleOptions {
    private final String name;

    SimpleParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
