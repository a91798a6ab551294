// Stand-in for Minecraft's ServerGamePacketListenerImpl (not the real one): only what this mod calls.
package net.minecraft.server.network;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player's connection. Everything sent to the player is kept in {@link #sent()}, in order; an
 * attached client takes what it has not yet handled from {@link #pending()}.
 */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final List<Object> sent = new ArrayList<>();
    private final Deque<Object> pending = new ArrayDeque<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
        player.connection = this;
    }

    public void send(Packet<?> packet) {
        deliver(packet, packet);
    }

    /** {@code message} is what the player is recorded to get; {@code wire} is what the client handles. */
    public void deliver(Object message, Object wire) {
        sent.add(message);
        pending.add(wire);
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
    }

    public List<Object> sent() {
        return sent;
    }

    public Deque<Object> pending() {
        return pending;
    }
}
