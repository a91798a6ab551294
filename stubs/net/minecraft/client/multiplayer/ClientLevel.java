// Stand-in for Minecraft's ClientLevel (not the real one): only what this mod calls.
package net.minecraft.client.multiplayer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's copy of a level: entities mirrored from the server by id; particles and sounds stay local. */
public class ClientLevel extends Level {
    private final Minecraft minecraft;

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, true);
        this.minecraft = minecraft;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entityList();
    }

    @Override
    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public void removeEntity(Entity entity) {
        entity.remove(Entity.RemovalReason.DISCARDED);
        forget(entity);
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        // Goes straight to the particle engine; Minecraft routes it through the level renderer,
        // which can drop particles by distance and by the particle setting.
        minecraft.particleEngine.createParticle(type, x, y, z, xd, yd, zd);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
        // distanceDelay is ignored; in Minecraft a true flag delays a distant sound.
        minecraft.getSoundManager().play(sound, source, x, y, z, volume, pitch);
    }

    @Override
    protected void emitSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
                             float volume, float pitch) {
        playLocalSound(x, y, z, sound.value(), source, volume, pitch, false);
    }

    /** Client entities only count their ticks; their state comes from the server. */
    public void tickEntities() {
        // Minecraft's ClientLevel calls each entity's own tick here; no entity logic runs in this
        // one.
        for (Entity entity : entityList()) {
            entity.setOldPosAndRot();
            entity.tickCount++;
        }
    }

    /** Copies the clocks, the weather and every entity from the server level (other players as RemotePlayers), adding and dropping twins by id. */
    public void syncFrom(ServerLevel server) {
        // A real client gets this state from packets and never reads the server level.
        gameTime = server.getGameTime();
        dayTime = server.getDayTime();
        setRainLevel(server.getRainLevel(1.0F));
        setThunderLevel(server.getThunderLevel(1.0F));
        for (Entity serverEntity : server.getAllEntities()) {
            if (serverEntity.isRemoved()) {
                continue;
            }
            Entity twin = getEntity(serverEntity.getId());
            if (twin == null) {
                twin = serverEntity instanceof Player other ? new RemotePlayer(this, other.getName().getString())
                        : serverEntity.getType().create(this);
                if (twin == null) {
                    continue;
                }
                twin.setId(serverEntity.getId());
                twin.setUUID(serverEntity.getUUID());
                addFreshEntity(twin);
            }
            twin.copyStateFrom(serverEntity);
        }
        for (Entity twin : entityList()) {
            Entity serverEntity = server.getEntity(twin.getId());
            if (twin != minecraft.player && (serverEntity == null || serverEntity.isRemoved())) {
                removeEntity(twin);
            }
        }
    }
}
