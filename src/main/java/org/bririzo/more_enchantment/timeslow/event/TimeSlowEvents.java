/*
 * Routes Forge game events into the time-slow system, almost entirely on the logical server.
 * Capability providers are attached to every entity. Player ticks drive the periodic source
 * visuals and scanning, and level ticks drive the processor. Attack events go to the attack
 * throttle. Tracking, death, logout and level-unload events keep the visual sync and per-level
 * active bookkeeping consistent. Every handler is static and registered through the FORGE bus
 * annotation.
 */
package org.bririzo.more_enchantment.timeslow.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.timeslow.TimeSlowConstants;
import org.bririzo.more_enchantment.timeslow.api.TimeSlowDataProvider;
import org.bririzo.more_enchantment.timeslow.core.TimeSlowActiveManager;
import org.bririzo.more_enchantment.timeslow.core.TimeSlowProcessor;
import org.bririzo.more_enchantment.timeslow.core.TimeSlowScanner;
import org.bririzo.more_enchantment.timeslow.extension.behavior.AttackSlowBehavior;
import org.bririzo.more_enchantment.timeslow.extension.visuals.server.TimeSlowSourceVisualTracker;

@Mod.EventBusSubscriber(modid = "more_enchantment", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TimeSlowEvents {
    private TimeSlowEvents() {
    }

    /**
     * Every entity gets its own provider, not only players or living entities. No listener ends the
     * provider when the entity's capabilities are invalidated: reviveCaps could not bring it back,
     * and a dead player's sources could not be copied on clone.
     */
    @SubscribeEvent
    public static void onAttachEntityCapability(AttachCapabilitiesEvent<Entity> event) {
        event.addCapability(TimeSlowConstants.CAP_ID, new TimeSlowDataProvider());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick, after the player's own
        // update.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Client-side players are ignored; scanning and visuals run only for ServerPlayer.
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        int interval = TimeSlowConfig.COMMON.scanIntervalTicks.get();
        // A configured interval of zero or less is raised to 1, which means every tick and keeps
        // the modulo below from dividing by zero.
        if (interval < 1) {
            interval = 1;
        }

        // Timing follows each player's own tickCount. With interval 20, ticks 40 and 60 run the
        // scan but 41 does not, so different players need not scan on the same server tick.
        if (player.tickCount % interval != 0) {
            return;
        }

        // The visual tracker is ticked before the scan within the same call.
        TimeSlowSourceVisualTracker.tickSource(player);
        TimeSlowScanner.scanFromPlayer(player);
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        AttackSlowBehavior.handleLivingAttack(event);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Client levels are skipped, so the processor only ever sees a ServerLevel.
        if (!(event.level instanceof ServerLevel level)) {
            return;
        }
        TimeSlowProcessor.tickLevel(level);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer observer)) {
            return;
        }

        // When a server player starts tracking an entity, that entity's visual state is sent to
        // the new observer; onStopTracking below undoes this per observer.
        TimeSlowSourceVisualTracker.syncToNewObserver(observer, event.getTarget());
    }

    @SubscribeEvent
    public static void onStopTracking(PlayerEvent.StopTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer observer)) {
            return;
        }

        TimeSlowSourceVisualTracker.unsyncFromObserver(observer, event.getTarget());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only server player deaths are handled here; other living deaths pass through untouched.
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Visuals are deactivated at the moment of death rather than waiting for the next scan
        // interval.
        TimeSlowSourceVisualTracker.deactivateImmediately(serverPlayer, true);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout passes the event's player straight to the tracker, with no server-side check.
        TimeSlowSourceVisualTracker.clearPlayer(event.getEntity());
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Per-level active state is cleared when a server level unloads; client level unloads are
        // ignored.
        TimeSlowActiveManager.clearLevel(level);
    }
}
