/*
 * Decides whether a time-slow source player affects an entity, checking rules in a fixed order so
 * the first match wins. Dead entities and entity types in the immune tag are always excluded. The
 * source itself, other players and projectiles then follow their config switches, and any other
 * living entity is affected.
 */
package org.bririzo.more_enchantment.timeslow.extension.filter;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.timeslow.tag.ModEntityTypeTags;

public class DefaultTimeSlowTargetFilter implements TimeSlowTargetFilter {
    @Override
    public boolean shouldAffect(Player source, Entity target) {
        if (!target.isAlive()) {
            return false;
        }

        if (target.getType().is(ModEntityTypeTags.TIME_SLOW_IMMUNE)) {
            return false;
        }

        // This is checked before the Player case, so the source's own entry follows affectSelf
        // rather than affectPlayers.
        if (target == source) {
            return TimeSlowConfig.COMMON.affectSelf.get();
        }

        if (target instanceof Player) {
            return TimeSlowConfig.COMMON.affectPlayers.get();
        }

        if (target instanceof Projectile projectile) {
            if (!TimeSlowConfig.COMMON.affectProjectiles.get()) {
                return false;
            }
            // Own projectiles are excluded only when projectiles are enabled in general and
            // affectOwnProjectiles is off.
            if (!TimeSlowConfig.COMMON.affectOwnProjectiles.get() && projectile.getOwner() == source) {
                return false;
            }
            return true;
        }

        return target instanceof LivingEntity;
    }
}
