// Stand-in for Minecraft's Packet (not the real one): only what this mod calls.
package net.minecraft.network.protocol;
/** A vanilla packet from the server to a client; the client side handles each kind. */
public interface Packet<T> {
}
