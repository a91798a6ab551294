/*
 * Combines overlapping sources by taking the smallest factor, so the strongest slowdown wins.
 * Example: factors 0.6 and 0.3 give 0.3. Starting at 1.0 means an empty collection yields 1.0 and
 * factors above 1.0 never raise the result.
 */
package org.bririzo.more_enchantment.timeslow.extension.stacking;

import java.util.Collection;

import net.minecraft.world.entity.Entity;

import org.bririzo.more_enchantment.timeslow.api.TimeSlowSourceRecord;

public class MinimumFactorStackingStrategy implements TimeSlowStackingStrategy {
    @Override
    public double resolveEffectiveFactor(Entity target, Collection<TimeSlowSourceRecord> sources) {
        double result = 1.0D;
        for (TimeSlowSourceRecord record : sources) {
            result = Math.min(result, record.getFactor());
        }
        return result;
    }
}
