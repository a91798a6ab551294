/*
 * Contract for deciding whether a source player's time slow applies to a target entity.
 */
package org.bririzo.more_enchantment.timeslow.extension.filter;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public interface TimeSlowTargetFilter {
    boolean shouldAffect(Player source, Entity target);
}
