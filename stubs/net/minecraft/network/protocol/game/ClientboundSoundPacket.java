// Stand-in for Minecraft's ClientboundSoundPacket (not the real one): only what this mod calls.
package net.minecraft.network.protocol.game;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record ClientboundSoundPacket(Holder<SoundEvent> getSound, SoundSource getSource, double getX, double getY, double getZ,
                                     float getVolume, float getPitch) implements Packet<Object> {
}
