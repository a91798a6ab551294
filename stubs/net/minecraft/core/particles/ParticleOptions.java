// Stand-in for Minecraft's ParticleOptions (not the real one): only what this mod calls.
package net.minecraft.core.particles;
public interface ParticleOptions {
}
