/*
 * Contract for combining every time-slow source record on one target into a single effective
 * factor for that target.
 */
package org.bririzo.more_enchantment.timeslow.extension.stacking;

import java.util.Collection;

import net.minecraft.world.entity.Entity;

import org.bririzo.more_enchantment.timeslow.api.TimeSlowSourceRecord;

public interface TimeSlowStackingStrategy {
    double resolveEffectiveFactor(Entity target, Collection<TimeSlowSourceRecord> sources);
}
