/*
 * Applies a player's time-slow to the player and to nearby entities. It reads the player's highest
 * enchantment level and converts it to a factor. It then stamps that factor, with an expiry tick,
 * on each entity the target filter accepts within the configured radius, and marks each one as
 * active for the processor.
 */
package org.bririzo.more_enchantment.timeslow.core;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;

import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.timeslow.TimeSlowConstants;
import org.bririzo.more_enchantment.timeslow.TimeSlowUtil;
import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;
import org.bririzo.more_enchantment.timeslow.api.TimeSlowCapabilities;

public final class TimeSlowScanner {
    private TimeSlowScanner() {
    }

    public static void scanFromPlayer(Player source) {
        if (!(source.level() instanceof ServerLevel level)) {
            return;
        }

        int enchantLevel = TimeSlowUtil.getHighestTimeSlowLevel(source);
        if (enchantLevel <= 0) {
            return;
        }

        double factor = TimeSlowUtil.levelToFactor(enchantLevel);
        // For example, game time 1000 with lingerTicks 20 gives expiry 1020, so the source
        // survives purges until tick 1021 unless a later scan pushes it further.
        long expireAt = level.getGameTime() + TimeSlowConfig.COMMON.lingerTicks.get();
        double radius = TimeSlowConfig.COMMON.scanRadius.get();

        // The player is checked separately because getEntities excludes the entity passed as its
        // first argument.
        if (TimeSlowServices.TARGET_FILTER.shouldAffect(source, source)) {
            refreshTarget(level, source, source, factor, expireAt);
        }

        AABB area = source.getBoundingBox().inflate(radius);
        List<Entity> targets = level.getEntities(source, area, entity -> TimeSlowServices.TARGET_FILTER.shouldAffect(source, entity));
        for (Entity target : targets) {
            refreshTarget(level, source, target, factor, expireAt);
        }
    }

    private static void refreshTarget(ServerLevel level, Player source, Entity target, double factor, long expireAt) {
        ITimeSlowData data = TimeSlowCapabilities.get(target);
        // Keyed by this player's UUID, so repeated scans refresh one record rather than stacking.
        data.upsertSource(source.getUUID(), factor, expireAt);
        target.addTag(TimeSlowConstants.ENTITY_ACTIVE_TAG);
        if (target instanceof Projectile) {
            target.addTag(TimeSlowConstants.PROJECTILE_ACTIVE_TAG);
        }
        TimeSlowActiveManager.markActive(level, target);
    }
}
