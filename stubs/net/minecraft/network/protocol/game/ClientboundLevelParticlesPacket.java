// Stand-in for Minecraft's ClientboundLevelParticlesPacket (not the real one): only what this mod calls.
package net.minecraft.network.protocol.game;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

public record ClientboundLevelParticlesPacket(ParticleOptions getParticle, double getX, double getY, double getZ, float getXDist,
                                              float getYDist, float getZDist, float getMaxSpeed, int getCount) implements Packet<Object> {
}
