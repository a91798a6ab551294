/*
 * Per-entity-type handler: tickActive gets the entity, its time-slow data and the game time, and
 * clear undoes what the processor stored in that data.
 */
package org.bririzo.more_enchantment.timeslow.extension.processor;

import net.minecraft.world.entity.Entity;

import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;

public interface EntityTimeSlowProcessor<T extends Entity> {
    void tickActive(T entity, ITimeSlowData data, long gameTime);

    void clear(T entity, ITimeSlowData data);
}
