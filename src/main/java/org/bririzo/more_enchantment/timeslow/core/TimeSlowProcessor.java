/*
 * Runs once per level tick over the entities marked active. For each one it purges expired
 * sources, resolves the combined factor through the stacking strategy and reapplies the active
 * tags. It then hands the entity to the living or projectile processor, then to the visual hooks.
 * Entities that died, were removed or ran out of sources are cleared and unmarked instead.
 */
package org.bririzo.more_enchantment.timeslow.core;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

import org.bririzo.more_enchantment.timeslow.TimeSlowConstants;
import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;
import org.bririzo.more_enchantment.timeslow.api.TimeSlowCapabilities;

public final class TimeSlowProcessor {
    private TimeSlowProcessor() {
    }

    public static void tickLevel(ServerLevel level) {
        List<Entity> activeEntities = TimeSlowActiveManager.snapshotActive(level);
        long gameTime = level.getGameTime();

        for (Entity entity : activeEntities) {
            if (entity.isRemoved() || !entity.isAlive()) {
                clearEntity(level, entity);
                continue;
            }

            ITimeSlowData data = TimeSlowCapabilities.get(entity);
            // Purging before the source check is what ends a slowdown once no scan has refreshed
            // it past its expiry tick.
            data.purgeExpired(gameTime);

            if (!data.hasActiveSources()) {
                clearEntity(level, entity);
                continue;
            }

            double effectiveFactor = TimeSlowServices.STACKING.resolveEffectiveFactor(entity, data.getSources());
            data.setEffectiveFactor(effectiveFactor);
            entity.addTag(TimeSlowConstants.ENTITY_ACTIVE_TAG);

            if (entity instanceof Projectile) {
                entity.addTag(TimeSlowConstants.PROJECTILE_ACTIVE_TAG);
            }

            // The else-if means an entity gets at most one processor, and the living path is
            // checked first.
            if (entity instanceof LivingEntity living) {
                TimeSlowServices.LIVING_PROCESSOR.tickActive(living, data, gameTime);
            } else if (entity instanceof Projectile projectile) {
                TimeSlowServices.PROJECTILE_PROCESSOR.tickActive(projectile, data, gameTime);
            }

            TimeSlowServices.VISUALS.onServerTick(entity, data);
        }
    }

    private static void clearEntity(ServerLevel level, Entity entity) {
        ITimeSlowData data = TimeSlowCapabilities.get(entity);
        if (entity instanceof LivingEntity living) {
            TimeSlowServices.LIVING_PROCESSOR.clear(living, data);
        }
        if (entity instanceof Projectile projectile) {
            TimeSlowServices.PROJECTILE_PROCESSOR.clear(projectile, data);
        }
        entity.removeTag(TimeSlowConstants.ENTITY_ACTIVE_TAG);
        entity.removeTag(TimeSlowConstants.PROJECTILE_ACTIVE_TAG);
        // Processors clear first so they still see the applied state; only then is the data reset
        // and the id unmarked.
        data.clearRuntimeState();
        TimeSlowActiveManager.unmarkActive(level, entity);
    }
}
