/*
 * Server-side visual callback for time-slowed entities; onServerTick does nothing unless
 * overridden.
 */
package org.bririzo.more_enchantment.timeslow.extension.visuals;

import net.minecraft.world.entity.Entity;

import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;

public interface TimeSlowVisualHooks {
    default void onServerTick(Entity entity, ITimeSlowData data) {
    }
}
