/*
 * Interrupts the path following of slowed mobs between navigation refresh ticks. A refresh tick
 * comes every interval ticks, and the interval grows as the factor falls. On the ticks in between,
 * if the factor is at or below a hard-stop threshold, navigation is stopped on game ticks
 * divisible by a configured step.
 */
package org.bririzo.more_enchantment.timeslow.extension.behavior;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;

public class NavigationThrottleBehavior implements ExtraLivingSlowBehavior {

    @Override
    public void onActivated(LivingEntity entity, ITimeSlowData data, long gameTime) {
        data.setNextNavigationRefreshTick(gameTime);
    }

    @Override
    public void onTick(LivingEntity entity, ITimeSlowData data, long gameTime) {
        if (!TimeSlowConfig.COMMON.enableNavigationThrottle.get()) {
            return;
        }

        if (!(entity instanceof Mob mob)) {
            return;
        }

        int interval = computeNavigationInterval(data.getEffectiveFactor());

        // On a refresh tick, navigation is left running and the next refresh is scheduled.
        if (gameTime >= data.getNextNavigationRefreshTick()) {
            data.setNextNavigationRefreshTick(gameTime + interval);
            return;
        }

        int stopEvery = TimeSlowConfig.COMMON.navigationStopEveryNTicks.get();
        double hardStopThreshold = TimeSlowConfig.COMMON.navigationHardStopThreshold.get();

        // A stopEvery of zero or less disables stopping. For example, with stopEvery 4, threshold
        // 0.3 and factor 0.2, navigation stops on ticks 104 and 108 between refreshes.
        if (stopEvery > 0 && data.getEffectiveFactor() <= hardStopThreshold && gameTime % stopEvery == 0L) {
            mob.getNavigation().stop();
        }
    }

    @Override
    public void onRemoved(LivingEntity entity, ITimeSlowData data) {
        data.setNextNavigationRefreshTick(0L);
    }

    private int computeNavigationInterval(double factor) {
        int base = TimeSlowConfig.COMMON.navigationBaseInterval.get();
        double scale = TimeSlowConfig.COMMON.navigationScale.get();
        // With base 2, scale 10 and factor 0.5, the interval is 7; it is never below 1.
        return Math.max(1, base + (int) Math.round((1.0 - factor) * scale));
    }
}
