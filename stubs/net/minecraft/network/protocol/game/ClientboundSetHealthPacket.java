// Stand-in for Minecraft's ClientboundSetHealthPacket (not the real one): only what this mod calls.
package net.minecraft.network.protocol.game;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetHealthPacket(float getHealth, int getFood, float getSaturation) implements Packet<Object> {
}
