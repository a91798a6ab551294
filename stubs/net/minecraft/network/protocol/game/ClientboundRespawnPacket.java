// Stand-in for Minecraft's ClientboundRespawnPacket (not the real one): only what this mod calls.
package net.minecraft.network.protocol.game;
import net.minecraft.network.protocol.Packet;

/** Sent on respawn, after the clone: the client replaces its local player with a fresh one. */
public record ClientboundRespawnPacket() implements Packet<Object> {
}
