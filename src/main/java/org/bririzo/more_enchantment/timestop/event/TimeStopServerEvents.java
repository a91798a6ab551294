/*
 * Subscribes on the Forge bus to run the server side of the time stop. At the end of each server
 * tick it advances TimeStopManager. At the end of each server-level tick in the current time-stop
 * dimension it freezes every entity, and it cancels the tick of any living entity that has frozen
 * data. Attacks by the stop's owner on frozen targets are turned into delayed hits in
 * DelayedDamageManager instead of dealing damage now. On server stop it force-stops the time stop.
 */
package org.bririzo.more_enchantment.timestop.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.timestop.DelayedDamageManager;
import org.bririzo.more_enchantment.timestop.TimeStopManager;

/**
 * Drives the server side of the time stop: its clock, the per-tick freeze, the delayed hits and
 * the stop on shutdown.
 */
@Mod.EventBusSubscriber(modid = "more_enchantment", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TimeStopServerEvents {
    private TimeStopServerEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the manager advances once per tick rather than twice.
        if (event.phase == TickEvent.Phase.END) {
            TimeStopManager.serverTick();
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The instanceof check skips client levels. Freezing at END runs after the level's
        // entities have ticked, so anything that moved this tick is pinned again.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level
                && TimeStopManager.isInCurrentTimeStopDimension(level)) {
            for (Entity entity : level.getAllEntities()) {
                TimeStopManager.freezeEntityNow(entity);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // A frozen living entity does not run its own tick.
        if (TimeStopManager.hasFrozenData(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        // Any failed condition lets the attack go through normally. Skipping while delayed damage
        // is being applied stops the queued hits from being captured and re-queued.
        if (!OtherMiscEnchantConfig.COMMON.TheWorldEnableDelayedDamage.get()
                || DelayedDamageManager.isApplyingDelayedDamage()
                || !TimeStopManager.hasFrozenData(target)
                || !TimeStopManager.isOwner(event.getSource().getEntity())) {
            return;
        }
        // The hit lands when the stop ends, summed with the owner's other hits on this target.
        DelayedDamageManager.addDelayedHit((ServerLevel) target.level(), TimeStopManager.getOwner(), target,
                event.getSource(), event.getAmount());
        // Cancelling drops the immediate damage, so the target takes nothing until the queued hit
        // is applied.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Stopping on shutdown keeps time-stop state from outliving the server.
        TimeStopManager.forceStop();
    }
}
