/*
 * Fixed set of strategy objects the time-slow core calls into: how source factors combine, which
 * entities a scan may affect, how living entities and projectiles are processed each tick, and the
 * visual hooks. They are static finals, so swapping one means changing this class.
 */
package org.bririzo.more_enchantment.timeslow.core;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

import org.bririzo.more_enchantment.timeslow.extension.filter.DefaultTimeSlowTargetFilter;
import org.bririzo.more_enchantment.timeslow.extension.filter.TimeSlowTargetFilter;
import org.bririzo.more_enchantment.timeslow.extension.processor.DefaultLivingTimeSlowProcessor;
import org.bririzo.more_enchantment.timeslow.extension.processor.DefaultProjectileTimeSlowProcessor;
import org.bririzo.more_enchantment.timeslow.extension.processor.EntityTimeSlowProcessor;
import org.bririzo.more_enchantment.timeslow.extension.stacking.MinimumFactorStackingStrategy;
import org.bririzo.more_enchantment.timeslow.extension.stacking.TimeSlowStackingStrategy;
import org.bririzo.more_enchantment.timeslow.extension.visuals.NoopTimeSlowVisualHooks;
import org.bririzo.more_enchantment.timeslow.extension.visuals.TimeSlowVisualHooks;

public final class TimeSlowServices {
    /**
     * Its result is stored as the effective factor on each active entity every tick.
     */
    public static final TimeSlowStackingStrategy STACKING = new MinimumFactorStackingStrategy();
    public static final TimeSlowTargetFilter TARGET_FILTER = new DefaultTimeSlowTargetFilter();
    public static final EntityTimeSlowProcessor<LivingEntity> LIVING_PROCESSOR = new DefaultLivingTimeSlowProcessor();
    public static final EntityTimeSlowProcessor<Projectile> PROJECTILE_PROCESSOR = new DefaultProjectileTimeSlowProcessor();
    /**
     * Invoked once per active entity per tick from the level processor, after the entity-type
     * processor.
     */
    public static final TimeSlowVisualHooks VISUALS = NoopTimeSlowVisualHooks.INSTANCE;

    private TimeSlowServices() {
    }
}
