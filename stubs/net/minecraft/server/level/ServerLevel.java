// Stand-in for Minecraft's ServerLevel (not the real one): only what this mod calls.
package net.minecraft.server.level;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * A server level: each tick advances the clocks, ticks its entities (saving the old position and
 * counting tickCount first), drops removed ones, and updates which players track which entities
 * (those within {@link #TRACKING_RANGE} blocks), posting StartTracking and StopTracking.
 */
public class ServerLevel extends Level {
    /**
     * One range for every entity here; the game sets a tracking range per entity type and caps it
     * by view distance.
     */
    public static final double TRACKING_RANGE = 64.0D;
    private final MinecraftServer server;
    private final Map<ServerPlayer, Set<Entity>> tracked = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entityList()) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return entityList();
    }

    public void removePlayerImmediately(ServerPlayer player) {
        forget(player);
        updateTracking();
    }

    public void tick() {
        gameTime++;
        // Day time advances every tick here, while the game leaves it when the daylight-cycle game
        // rule is off.
        dayTime++;
        for (Entity entity : entityList()) {
            if (entity.isRemoved() || entity.isPassenger()) {
                continue;
            }
            entity.setOldPosAndRot();
            entity.tickCount++;
            entity.tick();
        }
        for (Entity entity : entityList()) {
            if (entity.isRemoved() && !(entity instanceof ServerPlayer)) {
                forget(entity);
            }
        }
        updateTracking();
    }

    private void updateTracking() {
        List<ServerPlayer> players = players();
        tracked.keySet().retainAll(players);
        for (ServerPlayer player : players) {
            Set<Entity> seen = tracked.computeIfAbsent(player, p -> new HashSet<>());
            for (Entity entity : entityList()) {
                boolean inRange = entity != player && !entity.isRemoved()
                        && entity.distanceToSqr(player) <= TRACKING_RANGE * TRACKING_RANGE;
                if (inRange && seen.add(entity)) {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
                }
            }
            for (Entity entity : new ArrayList<>(seen)) {
                if (entity.isRemoved() || getEntity(entity.getId()) != entity
                        || entity.distanceToSqr(player) > TRACKING_RANGE * TRACKING_RANGE) {
                    seen.remove(entity);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player, entity));
                }
            }
        }
    }

    /** The players that currently track the entity, the entity itself left out. */
    public List<ServerPlayer> getTrackingPlayers(Entity entity) {
        List<ServerPlayer> players = new ArrayList<>();
        tracked.forEach((player, seen) -> {
            if (seen.contains(entity)) {
                players.add(player);
            }
        });
        return players;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        List<ServerPlayer> players = players();
        // Every player in the level gets the particles whatever the distance; the game sends only
        // to players within 32 blocks.
        for (ServerPlayer player : players) {
            player.connection.send(new ClientboundLevelParticlesPacket(type, x, y, z, (float) xDist, (float) yDist, (float) zDist,
                    (float) speed, count));
        }
        return players.size();
    }

    @Override
    protected void emitSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
                             float volume, float pitch) {
        // Every other player in the level hears it; the game limits this to 16 blocks, or 16 times
        // the volume when the volume is above 1.
        for (ServerPlayer player : players()) {
            if (player != except) {
                player.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch));
            }
        }
    }
}
