// Stand-in for Minecraft's ServerPlayer (not the real one): only what this mod calls.
package net.minecraft.server.level;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Sends chat, or the action bar when {@code overlay} is true. */
    public void sendSystemMessage(Component message, boolean overlay) {
        connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    /** Moves the player, into another level if need be (posting PlayerChangedDimensionEvent). */
    public void teleportTo(ServerLevel destination, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (destination != from) {
            // Nothing is sent to the client on a dimension change here, while the game sends a
            // respawn packet.
            from.removePlayerImmediately(this);
            setLevel(destination);
            moveTo(x, y, z, yRot, xRot);
            destination.addFreshEntity(this);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        } else {
            // Only the server-side position moves; the game also sends the client a position
            // packet.
            moveTo(x, y, z, yRot, xRot);
        }
    }
}
