/*
 * Keeps the server's record of which players emit a time-slow aura and sends clients packets to
 * start, update or stop showing it. tickSource compares a player's current level, radius, entity
 * id and dimension with the state stored in STATES. It sends a start on activation, an update only
 * when something differs, and a stop on deactivation. syncToNewObserver and unsyncFromObserver
 * send the same start or stop to a single observer without the transition sound.
 * deactivateImmediately and clearPlayer remove entries outside the tick path.
 */
package org.bririzo.more_enchantment.timeslow.extension.visuals.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualStartS2CPacket;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualStopS2CPacket;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualUpdateS2CPacket;
import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.timeslow.TimeSlowConstants;
import org.bririzo.more_enchantment.timeslow.TimeSlowUtil;

public final class TimeSlowSourceVisualTracker {
    /**
     * Keyed by player UUID. Entries are only ever stored with active set to true, and every
     * inactive path removes the entry rather than keeping it.
     */
    private static final Map<UUID, SourceVisualServerState> STATES = new HashMap<>();

    private TimeSlowSourceVisualTracker() {
    }

    /**
     * A player counts as active only if alive with a highest time-slow level above zero; the
     * factor is derived from that level and the radius from config.
     */
    public static void tickSource(ServerPlayer source) {
        int enchantLevel = TimeSlowUtil.getHighestTimeSlowLevel(source);
        boolean activeNow = source.isAlive() && enchantLevel > 0;
        SourceVisualServerState previous = STATES.get(source.getUUID());

        if (!activeNow) {
            // A stop with transition sound goes out only if an active state existed. The entry is
            // removed either way, so the next activation sends a fresh start instead of an update.
            if (previous != null && previous.isActive()) {
                broadcastStop(source, true);
            }
            STATES.remove(source.getUUID());
            return;
        }

        double factor = TimeSlowUtil.levelToFactor(enchantLevel);
        double radius = TimeSlowConfig.COMMON.scanRadius.get();
        // Preset ids are fixed at 0 here, so on their own they never cause an update.
        int visualPresetId = 0;
        int soundPresetId = 0;

        // A missing state sends a start with the transition sound and returns, skipping the change
        // comparison below.
        if (previous == null || !previous.isActive()) {
            SourceVisualServerState state = new SourceVisualServerState();
            state.setActive(true);
            state.setSourceEntityId(source.getId());
            state.setFactor(factor);
            state.setRadius(radius);
            state.setVisualPresetId(visualPresetId);
            state.setSoundPresetId(soundPresetId);
            state.setDimension(source.level().dimension());
            STATES.put(source.getUUID(), state);
            broadcastStart(source, factor, radius, visualPresetId, soundPresetId, true);
            return;
        }

        // Factor and radius use an epsilon tolerance so tiny floating-point drift does not resend.
        // A different entity id or dimension for the same UUID also counts as a change.
        boolean changed = Math.abs(previous.getFactor() - factor) > TimeSlowConstants.EPSILON
                || Math.abs(previous.getRadius() - radius) > TimeSlowConstants.EPSILON
                || previous.getVisualPresetId() != visualPresetId
                || previous.getSoundPresetId() != soundPresetId
                || previous.getSourceEntityId() != source.getId()
                || previous.getDimension() != source.level().dimension();

        // The state is overwritten on every call, so the next comparison is against the latest
        // values, not the ones at activation.
        previous.setActive(true);
        previous.setSourceEntityId(source.getId());
        previous.setFactor(factor);
        previous.setRadius(radius);
        previous.setVisualPresetId(visualPresetId);
        previous.setSoundPresetId(soundPresetId);
        previous.setDimension(source.level().dimension());
        if (changed) {
            broadcastUpdate(source, factor, radius, visualPresetId, soundPresetId);
        }
    }

    /**
     * Only player targets can have a state. A player starting to watch an active source gets a
     * start packet with no transition sound, so joining mid-effect does not replay it.
     */
    public static void syncToNewObserver(ServerPlayer observer, Entity target) {
        if (target instanceof Player sourcePlayer) {
            SourceVisualServerState state = STATES.get(sourcePlayer.getUUID());
            if (state != null && state.isActive()) {
                ModNetwork.sendToPlayer(observer, new SourceVisualStartS2CPacket(
                        sourcePlayer.getId(),
                        state.getFactor(),
                        state.getRadius(),
                        state.getVisualPresetId(),
                        state.getSoundPresetId(),
                        false
                ));
            }
            return;
        }
    }

    /**
     * The counterpart to syncToNewObserver: the single observer gets a stop without transition
     * sound, and nothing is sent to anyone else.
     */
    public static void unsyncFromObserver(ServerPlayer observer, Entity target) {
        if (target instanceof Player sourcePlayer) {
            SourceVisualServerState state = STATES.get(sourcePlayer.getUUID());
            if (state != null && state.isActive()) {
                ModNetwork.sendToPlayer(observer, new SourceVisualStopS2CPacket(sourcePlayer.getId(), false));
            }
        }
    }

    /**
     * Works like the inactive branch of tickSource, but the caller chooses whether the stop plays
     * the transition sound.
     */
    public static void deactivateImmediately(ServerPlayer source, boolean playTransitionSound) {
        SourceVisualServerState previous = STATES.get(source.getUUID());
        if (previous != null && previous.isActive()) {
            broadcastStop(source, playTransitionSound);
        }
        STATES.remove(source.getUUID());
    }

    /**
     * Drops the entry without sending any packet, so clients that received a start get no stop
     * from this call.
     */
    public static void clearPlayer(Player player) {
        STATES.remove(player.getUUID());
    }

    private static void broadcastStart(ServerPlayer source, double factor, double radius,
                                       int visualPresetId, int soundPresetId, boolean playTransitionSound) {
        ModNetwork.sendToTrackingAndSelf(source, new SourceVisualStartS2CPacket(
                source.getId(),
                factor,
                radius,
                visualPresetId,
                soundPresetId,
                playTransitionSound
        ));
    }

    private static void broadcastUpdate(ServerPlayer source, double factor, double radius, int visualPresetId, int soundPresetId) {
        ModNetwork.sendToTrackingAndSelf(source, new SourceVisualUpdateS2CPacket(
                source.getId(),
                factor,
                radius,
                visualPresetId,
                soundPresetId
        ));
    }

    private static void broadcastStop(ServerPlayer source, boolean playTransitionSound) {
        ModNetwork.sendToTrackingAndSelf(source, new SourceVisualStopS2CPacket(source.getId(), playTransitionSound));
    }
}
