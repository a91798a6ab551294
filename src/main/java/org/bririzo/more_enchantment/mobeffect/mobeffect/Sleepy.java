/*
 * Drowsiness effect for server players that counts the ticks they spend standing still and puts
 * them to sleep once a configured threshold is reached. Each tick, applyEffectTick compares the
 * player's horizontal position with the last one saved in persistent data. Moving past the
 * tolerance resets the counter; otherwise the counter goes up and action-bar hints are sent now
 * and then. At the threshold, applySleepEffects adds Sleeping and strong blindness, the player is
 * flagged as sleeping, and this effect removes itself.
 */
package org.bririzo.more_enchantment.mobeffect.mobeffect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;

/**
 * “嗜睡”状态：站定后开始计时，达到阈值则入睡并获得睡意效果。
 */
public class Sleepy extends MobEffect {
    /**
     * These public keys sit at the top level of the player's persistent data, not inside the
     * "more_enchantment" compound.
     */
    public static final String SLEEP_STATIONARY_TICKS_KEY = "sleepy_stationary_ticks";
    public static final String SLEEP_LAST_X_KEY = "sleepy_last_x";
    public static final String SLEEP_LAST_Z_KEY = "sleepy_last_z";
    public static final String IS_SLEEPING_KEY = "is_sleeping";

    public Sleepy() {
        super(MobEffectCategory.HARMFUL, 0xFF0000);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }

        if (player.hasEffect(MobEffectRegister.SLEEPING.getHolder().orElseThrow())) {
            // 已经处于睡意状态则无需继续计时
            return false;
        }

        CompoundTag persistentData = player.getPersistentData();

        if (persistentData.contains(SLEEP_LAST_X_KEY) && persistentData.contains(SLEEP_LAST_Z_KEY)) {
            double deltaX = player.getX() - persistentData.getDouble(SLEEP_LAST_X_KEY);
            double deltaZ = player.getZ() - persistentData.getDouble(SLEEP_LAST_Z_KEY);
            double tolerance = EnchantLogicConfig.COMMON.SleepyMovementTolerance.get();
            // Only X and Z count, so jumping or falling never resets the timer. Comparing squared
            // values avoids a square root: with a tolerance of 0.5, a move of (0.3, 0.4) gives
            // 0.25, which is not above 0.25, so the player still counts as standing.
            double distanceSquared = (deltaX * deltaX) + (deltaZ * deltaZ);

            if (distanceSquared > tolerance * tolerance) {
                // 移动超过容差则重置计时并记录新位置
                rememberPosition(player, persistentData);
                persistentData.putInt(SLEEP_STATIONARY_TICKS_KEY, 0);
                return true;
            }

            int stationaryTicks = persistentData.getInt(SLEEP_STATIONARY_TICKS_KEY) + 1;
            persistentData.putInt(SLEEP_STATIONARY_TICKS_KEY, stationaryTicks);

            int promptInterval = EnchantLogicConfig.COMMON.SleepyPromptIntervalTicks.get();
            // The hint is sent on the first stationary tick and then on every multiple of the
            // interval; an interval of 40 gives hints at ticks 1, 40, 80 and so on.
            if (stationaryTicks == 1 || stationaryTicks % promptInterval == 0) {
                sendSleepHint(player);
            }

            // Removing this effect at the threshold ends the counting, so sleep is applied once
            // per Sleepy instance, and the counter is left at 0 for the next one.
            if (stationaryTicks >= EnchantLogicConfig.COMMON.SleepyRequiredStationaryTicks.get()) {
                applySleepEffects(player);
                persistentData.putBoolean(IS_SLEEPING_KEY, true);
                persistentData.putInt(SLEEP_STATIONARY_TICKS_KEY, 0);
                player.removeEffect(MobEffectRegister.SLEEPY.getHolder().orElseThrow());
                player.sendSystemMessage(Component.literal("You fell asleep. Taking damage will wake you up."));
            }
        } else {
            rememberPosition(player, persistentData);
            persistentData.putInt(SLEEP_STATIONARY_TICKS_KEY, 0);
            sendSleepHint(player);
        }

        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    private void rememberPosition(ServerPlayer player, CompoundTag persistentData) {
        persistentData.putDouble(SLEEP_LAST_X_KEY, player.getX());
        persistentData.putDouble(SLEEP_LAST_Z_KEY, player.getZ());
    }

    private void sendSleepHint(ServerPlayer player) {
        player.displayClientMessage(Component.literal("\u93bc\u4fe0Z..."), true);
    }

    private void applySleepEffects(ServerPlayer player) {
        MobEffectInstance sleeping = new MobEffectInstance(
                MobEffectRegister.SLEEPING.getHolder().orElseThrow(),
                EnchantLogicConfig.COMMON.SleepySleepingDurationTicks.get(),
                0,
                false,
                false
        );

        // Blindness at amplifier 4 lasts exactly as long as Sleeping, and both are created with
        // the ambient and visible flags set to false.
        MobEffectInstance blindness = new MobEffectInstance(
                MobEffects.BLINDNESS,
                EnchantLogicConfig.COMMON.SleepySleepingDurationTicks.get(),
                4,
                false,
                false
        );

        player.addEffect(sleeping);
        player.addEffect(blindness);
    }
}
