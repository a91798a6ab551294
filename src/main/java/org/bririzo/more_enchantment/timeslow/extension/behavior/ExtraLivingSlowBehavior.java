/*
 * Hooks that a slowed living entity's extra behaviors can implement: activation with the game
 * time, a per-tick call and removal, each defaulting to doing nothing.
 */
package org.bririzo.more_enchantment.timeslow.extension.behavior;

import net.minecraft.world.entity.LivingEntity;

import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;

public interface ExtraLivingSlowBehavior {
    default void onActivated(LivingEntity entity, ITimeSlowData data, long gameTime) {
    }

    default void onTick(LivingEntity entity, ITimeSlowData data, long gameTime) {
    }

    default void onRemoved(LivingEntity entity, ITimeSlowData data) {
    }
}
