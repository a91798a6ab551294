/*
 * Each client tick while time stop is active, pins the weather fade levels and the renderer tick
 * counter to values captured on the first active tick. It also, depending on config, empties the
 * engine's pending-particle queue and emitter collection and reapplies a per-particle snapshot to
 * every live particle. clientTick drives everything: it drops cached state whenever time stop is
 * inactive, resolves the reflected fields once, then runs freezeWeather and freezeParticles under
 * their config switches. All state is static, and a runtime failure in either path clears that
 * path's ready flag for the rest of the session, because the reflection lookup never runs again.
 */
package org.bririzo.more_enchantment.client.timestop;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.level.Level;

import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.slf4j.Logger;

/**
 * 时停天气与粒子冻结控制器。
 *
 * <p>该类负责在客户端时停期间冻结雨雪、粒子和环境动画。它需要访问 {@link Level} 的天气字段、
 * {@link LevelRenderer} 的渲染计数以及 {@link ParticleEngine} 的粒子容器；这些字段通过统一的反射初始化解析。</p>
 *
 * <p>对外职责为保存并回写天气渐变状态，通过反射访问 {@code Level#rainLevel}、
 * {@code Level#oRainLevel}、{@code Level#thunderLevel}、{@code Level#oThunderLevel}、
 * {@code LevelRenderer#ticks}、{@code ParticleEngine#particles}、{@code ParticleEngine#particlesToAdd}
 * 和 {@code ParticleEngine#trackingEmitters} 等原版字段，按配置阻止新粒子生成，并冻结已有粒子。具体冻结范围由时停状态和
 * {@link OtherMiscEnchantConfig} 决定。</p>
 *
 * <p>反射字段查找同时兼容 SRG 名称和 Mojmap 名称。查找或访问失败时禁用对应功能并记录警告。</p>
 */
public class TimeStopWeatherParticleController {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Null until initReflection succeeds for the group; LEVEL_RENDERER_TICKS may stay null even
     * after success because it is looked up as optional.
     */
    private static Field LEVEL_RAIN_LEVEL;
    private static Field LEVEL_O_RAIN_LEVEL;
    private static Field LEVEL_THUNDER_LEVEL;
    private static Field LEVEL_O_THUNDER_LEVEL;
    private static Field LEVEL_RENDERER_TICKS;

    private static Field PARTICLE_ENGINE_PARTICLES;
    private static Field PARTICLE_ENGINE_PARTICLES_TO_ADD;
    private static Field PARTICLE_ENGINE_TRACKING_EMITTERS;

    /**
     * Set before any lookup, so the lookup runs at most once even when it throws.
     */
    private static boolean reflectionAttempted = false;
    /**
     * True only when every required field of the group was found; set false for good when a freeze
     * pass throws, since nothing sets it true again.
     */
    private static boolean weatherReflectionReady = false;
    private static boolean particleReflectionReady = false;

    /**
     * Meaningful only while capturedWeather is true; otherwise the next freezeWeather overwrites
     * them.
     */
    private static float frozenRainLevel = 0.0F;
    private static float frozenORainLevel = 0.0F;
    private static float frozenThunderLevel = 0.0F;
    private static float frozenOThunderLevel = 0.0F;
    private static int frozenRendererTicks = 0;
    private static boolean capturedWeather = false;

    /**
     * Keyed by object identity rather than equals, so two equal-looking particles get separate
     * snapshots; entries for particles no longer in the engine are pruned after each pass.
     */
    private static final IdentityHashMap<Particle, FrozenParticleData> frozenParticles = new IdentityHashMap<>();

    private TimeStopWeatherParticleController() {}

    /**
     * Clearing here makes the first active tick take fresh snapshots instead of reusing ones from
     * an earlier time stop.
     */
    public static void onStart() {
        frozenParticles.clear();
        capturedWeather = false;
    }

    public static void onEnd() {
        frozenParticles.clear();
        capturedWeather = false;
    }

    public static void clientTick() {
        // Clearing on every inactive tick means stale snapshots are never written back once time
        // stop resumes.
        if (!TimeStopClientState.isActive()) {
            frozenParticles.clear();
            capturedWeather = false;
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }

        // Done lazily, after a level exists, and a no-op after the first call.
        initReflection();

        if (weatherReflectionReady && OtherMiscEnchantConfig.COMMON.TheWorldFreezeRainVisual.get()) {
            try {
                freezeWeather(mc);
            } catch (Exception e) {
                // Disables only the weather effect; particle freezing still runs below in the same
                // tick.
                weatherReflectionReady = false;
                capturedWeather = false;
                LOGGER.warn("时停天气视觉冻结失败，已禁用该客户端效果以避免崩溃", e);
            }
        }

        if (particleReflectionReady && OtherMiscEnchantConfig.COMMON.TheWorldFreezeParticles.get()) {
            try {
                freezeParticles(mc);
            } catch (Exception e) {
                particleReflectionReady = false;
                frozenParticles.clear();
                LOGGER.warn("时停粒子冻结失败，已禁用该客户端效果以避免崩溃", e);
            }
        }
    }

    private static void freezeWeather(Minecraft mc) {
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }

        // Snapshot only on the first active tick; later ticks reuse it. For example, a rain level
        // of 0.6 at start is written back every tick, whatever the world tries to set.
        if (!capturedWeather) {
            frozenRainLevel = getFloat(LEVEL_RAIN_LEVEL, level);
            frozenORainLevel = getFloat(LEVEL_O_RAIN_LEVEL, level);
            frozenThunderLevel = getFloat(LEVEL_THUNDER_LEVEL, level);
            frozenOThunderLevel = getFloat(LEVEL_O_THUNDER_LEVEL, level);

            if (LEVEL_RENDERER_TICKS != null) {
                frozenRendererTicks = getInt(LEVEL_RENDERER_TICKS, mc.levelRenderer);
            }

            capturedWeather = true;
        }

        // Both the current and the o-prefixed values get the snapshot; vanilla
        // getRainLevel(partialTick) interpolates between the two, so pinning both keeps the
        // rendered level constant between ticks.
        setFloat(LEVEL_RAIN_LEVEL, level, frozenRainLevel);
        setFloat(LEVEL_O_RAIN_LEVEL, level, frozenORainLevel);
        setFloat(LEVEL_THUNDER_LEVEL, level, frozenThunderLevel);
        setFloat(LEVEL_O_THUNDER_LEVEL, level, frozenOThunderLevel);

        if (LEVEL_RENDERER_TICKS != null) {
            setInt(LEVEL_RENDERER_TICKS, mc.levelRenderer, frozenRendererTicks);
        }
    }

    private static void freezeParticles(Minecraft mc) {
        ParticleEngine engine = mc.particleEngine;
        if (engine == null) {
            return;
        }

        try {
            // Emptying the pending queue and the tracking emitters each tick keeps newly spawned
            // particles and emitters out of the engine while time stop lasts.
            if (OtherMiscEnchantConfig.COMMON.TheWorldBlockNewParticles.get()) {
                Object toAddObj = PARTICLE_ENGINE_PARTICLES_TO_ADD.get(engine);
                if (toAddObj instanceof Queue<?> queue) {
                    queue.clear();
                }

                Object emittersObj = PARTICLE_ENGINE_TRACKING_EMITTERS.get(engine);
                if (emittersObj instanceof Collection<?> collection) {
                    collection.clear();
                }
            }

            // When existing particles are not frozen, the snapshots are dropped so that
            // re-enabling the option captures current state.
            if (!OtherMiscEnchantConfig.COMMON.TheWorldFreezeExistingParticles.get()) {
                frozenParticles.clear();
                return;
            }

            // Only a Map whose values are Iterables of Particle is handled; any other shape is
            // skipped without error.
            Object particlesObj = PARTICLE_ENGINE_PARTICLES.get(engine);
            if (!(particlesObj instanceof Map<?, ?> map)) {
                return;
            }

            Set<Particle> keep = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object value : map.values()) {
                if (!(value instanceof Iterable<?> iterable)) {
                    continue;
                }

                for (Object obj : iterable) {
                    if (!(obj instanceof Particle particle)) {
                        continue;
                    }

                    keep.add(particle);

                    // The snapshot is taken the first time a particle is seen and applied on that
                    // tick and every later one.
                    FrozenParticleData data = frozenParticles.computeIfAbsent(particle, FrozenParticleData::capture);
                    data.apply(particle);
                }
            }

            // Removes snapshots of particles absent from this pass, so the map never outgrows the
            // live particle set.
            frozenParticles.keySet().removeIf(particle -> !keep.contains(particle));
        } catch (Exception e) {
            // Wrapped so clientTick's catch disables particle freezing and clears the snapshots.
            throw new RuntimeException("冻结粒子失败", e);
        }
    }

    private static void initReflection() {
        if (reflectionAttempted) {
            return;
        }
        reflectionAttempted = true;

        // Weather and particle fields are resolved in separate try blocks, so a missing field in
        // one group leaves the other group usable.
        try {
            LEVEL_RAIN_LEVEL = findField(Level.class, "rainLevel", "f_46438_");
            LEVEL_O_RAIN_LEVEL = findField(Level.class, "oRainLevel", "f_46437_");
            LEVEL_THUNDER_LEVEL = findField(Level.class, "thunderLevel", "f_46440_");
            LEVEL_O_THUNDER_LEVEL = findField(Level.class, "oThunderLevel", "f_46439_");
            // A missing ticks field only skips the renderer-tick freeze; freezeWeather checks it
            // for null.
            LEVEL_RENDERER_TICKS = findOptionalField(LevelRenderer.class, "ticks", "f_109477_");

            weatherReflectionReady = true;
        } catch (Exception e) {
            weatherReflectionReady = false;
            LOGGER.warn("初始化天气冻结反射失败，已禁用时停天气视觉冻结以避免崩溃", e);
        }

        try {
            PARTICLE_ENGINE_PARTICLES = findField(ParticleEngine.class, "particles", "f_107289_");
            PARTICLE_ENGINE_PARTICLES_TO_ADD = findField(ParticleEngine.class, "particlesToAdd", "f_107294_");
            PARTICLE_ENGINE_TRACKING_EMITTERS = findField(ParticleEngine.class, "trackingEmitters", "f_107290_");

            particleReflectionReady = true;
        } catch (Exception e) {
            particleReflectionReady = false;
            LOGGER.warn("初始化粒子冻结反射失败，已禁用时停粒子冻结以避免崩溃", e);
        }
    }

    /**
     * Tries each name in order and returns the first declared field found, made accessible. If
     * none match, the message joins all names with "/", for example "<owner class>
     * rainLevel/f_46438_".
     */
    private static Field findField(Class<?> owner, String... names) throws NoSuchFieldException {
        for (String name : names) {
            try {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(owner.getName() + " " + String.join("/", names));
    }

    private static Field findOptionalField(Class<?> owner, String... names) {
        try {
            return findField(owner, names);
        } catch (NoSuchFieldException e) {
            LOGGER.warn("可选反射字段未找到：{}", e.getMessage());
            return null;
        }
    }

    /**
     * These accessors turn checked reflection exceptions into RuntimeException, so they reach the
     * catch blocks in clientTick.
     */
    private static float getFloat(Field field, Object obj) {
        try {
            return field.getFloat(obj);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void setFloat(Field field, Object obj, float value) {
        try {
            field.setFloat(obj, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int getInt(Field field, Object obj) {
        try {
            return field.getInt(obj);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void setInt(Field field, Object obj, int value) {
        try {
            field.setInt(obj, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
