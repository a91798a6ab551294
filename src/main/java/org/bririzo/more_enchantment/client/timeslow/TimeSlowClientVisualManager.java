/*
 * Tracks time-slow sources announced by the server, keyed by entity id, and renders particles
 * around them on the client. Start and update packets create or refresh an entry's factor, radius
 * and preset ids. A start plays a sound only when the entry was not already active. Stop removes
 * the entry and may play an end sound. Each tick spawns particles for sources that resolve to a
 * live player and drops entries whose player has been missing too long.
 */
package org.bririzo.more_enchantment.client.timeslow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.bririzo.more_enchantment.Network.s2c.SourceVisualStartS2CPacket;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualStopS2CPacket;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualUpdateS2CPacket;

public final class TimeSlowClientVisualManager {

    /**
     * Maps entity id to visual state, with at most one entry per id; a repeated start reuses the
     * existing state.
     */
    private static final Map<Integer, ClientSourceVisualState> ACTIVE_SOURCES = new HashMap<>();

    /**
     * The check is strictly greater than, so an entry is removed on the 21st consecutive tick
     * without its player.
     */
    private static final int MISSING_TICKS_BEFORE_REMOVE = 20;

    private TimeSlowClientVisualManager() {
    }

    public static void handleStart(SourceVisualStartS2CPacket msg) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        ClientSourceVisualState state = ACTIVE_SOURCES.get(msg.getSourceEntityId());
        // This is captured before the entry is changed, so a start for an already active source
        // does not replay the start sound.
        boolean wasActive = state != null && state.isActive();

        if (state == null) {
            state = new ClientSourceVisualState(msg.getSourceEntityId());
            ACTIVE_SOURCES.put(msg.getSourceEntityId(), state);
        }

        state.setActive(true);
        state.setFactor(msg.getFactor());
        state.setRadius(msg.getRadius());
        state.setVisualPresetId(msg.getVisualPresetId());
        state.setSoundPresetId(msg.getSoundPresetId());
        state.resetMissingTicks();

        if (!wasActive && msg.shouldPlayTransitionSound()) {
            // The entity may not be loaded on this client yet. In that case the sound is skipped,
            // but the state is still kept.
            Entity source = mc.level.getEntity(msg.getSourceEntityId());
            if (source != null) {
                TimeSlowClientAudioHooks.playSourceStart(mc, source, state);
            }
        }
    }

    /**
     * Unlike handleStart, this never plays a sound and does not check for a loaded level.
     * clientTick clears any such entries if the level is still null.
     */
    public static void handleUpdate(SourceVisualUpdateS2CPacket msg) {
        ClientSourceVisualState state = ACTIVE_SOURCES.get(msg.getSourceEntityId());
        if (state == null) {
            // 容错：没收到 start 就先补建一个
            state = new ClientSourceVisualState(msg.getSourceEntityId());
            ACTIVE_SOURCES.put(msg.getSourceEntityId(), state);
        }

        state.setActive(true);
        state.setFactor(msg.getFactor());
        state.setRadius(msg.getRadius());
        state.setVisualPresetId(msg.getVisualPresetId());
        state.setSoundPresetId(msg.getSoundPresetId());
        state.resetMissingTicks();
    }

    public static void handleStop(SourceVisualStopS2CPacket msg) {
        Minecraft mc = Minecraft.getInstance();

        // The entry is removed before the sound flag is checked, so a stop always ends the
        // visuals. A stop for an unknown id returns with no sound.
        ClientSourceVisualState state = ACTIVE_SOURCES.remove(msg.getSourceEntityId());
        if (state == null) return;

        if (msg.shouldPlayTransitionSound() && mc.level != null) {
            Entity source = mc.level.getEntity(msg.getSourceEntityId());
            if (source != null) {
                TimeSlowClientAudioHooks.playSourceStop(mc, source, state);
            }
        }
    }

    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;

        // Without a level there is no world to draw in, so every entry is dropped.
        if (level == null) {
            ACTIVE_SOURCES.clear();
            return;
        }

        long gameTime = level.getGameTime();
        Iterator<Map.Entry<Integer, ClientSourceVisualState>> it = ACTIVE_SOURCES.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, ClientSourceVisualState> entry = it.next();
            ClientSourceVisualState state = entry.getValue();

            Entity entity = level.getEntity(entry.getKey());
            // Anything other than a live Player counts as missing, including a non-player entity
            // with the same id.
            if (!(entity instanceof Player source) || entity.isRemoved()) {
                state.incrementMissingTicks();
                if (state.getMissingTicks() > MISSING_TICKS_BEFORE_REMOVE) {
                    it.remove();
                }
                continue;
            }

            // If the player reappears before the limit, the counter resets, so only consecutive
            // missing ticks lead to removal.
            state.resetMissingTicks();

            spawnSourceVisuals(level, source, state, gameTime);
        }
    }

    public static void clearAll() {
        ACTIVE_SOURCES.clear();
    }

    private static void spawnSourceVisuals(
            ClientLevel level,
            Player source,
            ClientSourceVisualState state,
            long gameTime
    ) {
        double factor = state.getFactor();
        double radius = state.getRadius();

        // -------------------------
        // 1) 身体表层环绕微粒
        // -------------------------
        if (gameTime % 2L == 0L) {
            // This runs on even game ticks, so the aura refreshes every other tick.
            spawnBodyAura(level, source, factor);
        }

        // -------------------------
        // 2) 圆圈边缘弧光
        // -------------------------
        if (gameTime % 8L == 0L) {
            // This runs every eighth game tick, so the ring refreshes less often than the aura.
            spawnOuterRing(level, source, factor, radius);
        }
    }

    /**
     * 很淡的环绕感。
     */
    private static void spawnBodyAura(ClientLevel level, Player source, double factor) {
        // For example, factor 1.0 gives 3 particles, 0.5 gives 9 and 0.0 gives 15.
        RandomSource random = level.random;

        // 平静度越高，微粒越稀；怒意越高，越密
        int count = 3 + (int) Math.round((1.0 - factor) * 12.0);

        // Particles sit on a horizontal circle of radius 0.65 at 55% of the player's bounding-box
        // height, spread 0.3 up or down.
        double bodyRadius = 0.65;
        double baseY = source.getY() + source.getBbHeight() * 0.55;

        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;

            double x = source.getX() + Math.cos(angle) * bodyRadius;
            double z = source.getZ() + Math.sin(angle) * bodyRadius;
            double y = baseY + (random.nextDouble() - 0.5) * 0.6;

            // 很轻微的流动感
            double vx = (random.nextDouble() - 0.5) * 0.02;
            double vy = 0.01 + random.nextDouble() * 0.015;
            double vz = (random.nextDouble() - 0.5) * 0.02;

            level.addParticle(ParticleTypes.PORTAL, x, y, z, vx, vy, vz);
        }
    }

    /**
     * 一圈细弧光。
     */
    private static void spawnOuterRing(ClientLevel level, Player source, double factor, double radius) {
        RandomSource random = level.random;

        // This gives about 1.2 particles per block of radius, clamped to 16..36. For example,
        // radius 8 gives round(9.6) = 10, which is raised to 16, and radius 25 gives 30.
        int count = Mth.clamp((int) Math.round(radius * 1.2), 16, 36);
        double ringY = source.getY() + 0.08;

        for (int i = 0; i < count; i++) {
            // Angles are evenly spaced, and only the radius is jittered, by up to 0.125 either
            // way.
            double angle = Math.PI * 2.0 * i / count;

            // 轻微抖动，避免像死圆
            double wobble = (random.nextDouble() - 0.5) * 0.25;
            double realRadius = radius + wobble;

            double x = source.getX() + Math.cos(angle) * realRadius;
            double z = source.getZ() + Math.sin(angle) * realRadius;
            double y = ringY + random.nextDouble() * 0.25;

            // 平静更稳，怒意更乱
            double intensity = 0.02 + (1.0 - factor) * 0.04;
            // The horizontal speed spread grows as factor falls: 0.02 at factor 1.0 and 0.06 at
            // 0.0.
            double vx = (random.nextDouble() - 0.5) * intensity;
            double vy = 0.005 + random.nextDouble() * 0.01;
            double vz = (random.nextDouble() - 0.5) * intensity;

            level.addParticle(ParticleTypes.ENCHANT, x, y, z, vx, vy, vz);
        }
    }
}
