/*
 * Shared identifiers for the time-slow code: a capability id, tag strings for slowed entities and
 * projectiles, ids named for move, attack and fly speed modifiers, and a small epsilon. All the
 * resource locations use the "more_enchantment" namespace, and the private constructor blocks
 * instantiation.
 */
package org.bririzo.more_enchantment.timeslow;

import net.minecraft.resources.ResourceLocation;

/**
 * 存放慢时效果涉及的静态常量。
 */
public final class TimeSlowConstants {

    public static final ResourceLocation CAP_ID = ResourceLocation.fromNamespaceAndPath("more_enchantment", "time_slow_data");

    public static final String ENTITY_ACTIVE_TAG = "more_enchantment_time_slowed";

    public static final String PROJECTILE_ACTIVE_TAG = "more_enchantment_time_slow_projectile";

    public static final ResourceLocation MOVE_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("more_enchantment", "time_slow_move");

    public static final ResourceLocation ATTACK_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("more_enchantment", "time_slow_attack");

    public static final ResourceLocation FLY_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("more_enchantment", "time_slow_fly");

    public static final double EPSILON = 1.0E-6D;

    private TimeSlowConstants() {
    }
}
