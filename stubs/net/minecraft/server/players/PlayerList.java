// Stand-in for Minecraft's PlayerList (not the real one): only what this mod calls.
package net.minecraft.server.players;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The players online: log in, log out, and respawn (with its clone event). */
public class PlayerList {
    private static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** A new player in the overworld at the origin, posting PlayerLoggedInEvent. */
    public ServerPlayer placeNewPlayer(String name) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, name);
        new ServerGamePacketListenerImpl(player);
        players.add(player);
        level.addFreshEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removePlayerImmediately(player);
        player.remove(Entity.RemovalReason.DISCARDED);
        players.remove(player);
    }

    /**
     * As the game does: the old player leaves its level first (a dead one is KILLED, which
     * invalidates its capabilities), then a new player object with the same id takes over the
     * connection and PlayerEvent.Clone is posted (wasDeath when the old one died); the new player
     * joins, the client is told to make a fresh local player (so what was sent during the clone does
     * not reach it) and PlayerRespawnEvent is posted. Only the PlayerPersisted part of the persistent
     * data is copied by the game itself.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        old.serverLevel().removePlayerImmediately(old);
        old.remove(keepEverything ? Entity.RemovalReason.CHANGED_DIMENSION : Entity.RemovalReason.KILLED);
        ServerLevel level = keepEverything ? old.serverLevel() : server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, old.getName().getString());
        player.setId(old.getId());
        player.setUUID(old.getUUID());
        player.connection = old.connection;
        player.connection.player = player;
        if (keepEverything) {
            player.moveTo(old.getX(), old.getY(), old.getZ(), old.getYRot(), old.getXRot());
        }
        if (old.getPersistentData().contains(PERSISTED_NBT_TAG)) {
            player.getPersistentData().put(PERSISTED_NBT_TAG, old.getPersistentData().getCompound(PERSISTED_NBT_TAG).copy());
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        players.set(players.indexOf(old), player);
        level.addFreshEntity(player);
        player.connection.send(new ClientboundRespawnPacket());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }
}
