// Stand-in for Minecraft's Level (not the real one): only what this mod calls.
package net.minecraft.world.level;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;

/** A dimension: its clock, weather levels and entities by id. Played sounds post PlayLevelSoundEvent first. */
public abstract class Level implements LevelAccessor {
    /**
     * Keeps dimension, clock, weather and entities in its own fields and a map by entity id, and
     * sends each sound through the Forge sound event before the abstract emitSound that subclasses
     * supply.
     */
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected float oRainLevel;
    protected float rainLevel;
    protected float oThunderLevel;
    protected float thunderLevel;
    protected long gameTime;
    protected long dayTime;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources = new DamageSources();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public float getRainLevel(float partialTick) {
        return oRainLevel + (rainLevel - oRainLevel) * partialTick;
    }

    /**
     * Stores the level as given, unlike Minecraft, which clamps it to 0 to 1 first, so a value
     * such as 1.5 is kept here.
     */
    public void setRainLevel(float rainLevel) {
        this.oRainLevel = rainLevel;
        this.rainLevel = rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        return oThunderLevel + (thunderLevel - oThunderLevel) * partialTick;
    }

    /**
     * As with rain, there is no clamp to 0 to 1 here, unlike Minecraft.
     */
    public void setThunderLevel(float thunderLevel) {
        this.oThunderLevel = thunderLevel;
        this.thunderLevel = thunderLevel;
    }

    public abstract List<? extends Player> players();

    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        return true;
    }

    protected void forget(Entity entity) {
        entities.remove(entity.getId(), entity);
    }

    protected List<Entity> entityList() {
        return new ArrayList<>(entities.values());
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSeededSound(except, x, y, z, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source, volume, pitch);
    }

    /** Posts PlayLevelSoundEvent.AtPosition, then emits what it lets through. */
    public void playSeededSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
                                float volume, float pitch) {
        // This playSeededSound takes no seed argument, unlike Minecraft's.
        PlayLevelSoundEvent.AtPosition event = new PlayLevelSoundEvent.AtPosition(this, x, y, z, sound, source, volume, pitch);
        if (!MinecraftForge.EVENT_BUS.post(event) && event.getSound() != null) {
            emitSound(except, x, y, z, event.getSound(), event.getSource(), event.getNewVolume(), event.getNewPitch());
        }
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source) {
        playSound(except, pos, sound, source, 1.0F, 1.0F);
    }

    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        PlayLevelSoundEvent.AtEntity event = new PlayLevelSoundEvent.AtEntity(entity,
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source, volume, pitch);
        if (!MinecraftForge.EVENT_BUS.post(event) && event.getSound() != null) {
            emitSound(except, entity.getX(), entity.getY(), entity.getZ(), event.getSound(), event.getSource(),
                    event.getNewVolume(), event.getNewPitch());
        }
    }

    protected abstract void emitSound(Player except, double x, double y, double z, Holder<SoundEvent> sound,
                                      SoundSource source, float volume, float pitch);
}
