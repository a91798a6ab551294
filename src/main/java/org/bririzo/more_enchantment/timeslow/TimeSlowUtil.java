/*
 * Turns the slow-time enchantment on an entity's armor into a level, and a level into a factor
 * capped below by config.
 */
package org.bririzo.more_enchantment.timeslow;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;

/**
 * 等级与系数换算工具。
 */
public final class TimeSlowUtil {

    private TimeSlowUtil() {
    }

    public static int getHighestTimeSlowLevel(LivingEntity entity) {
        int max = 0;
        // The result is the highest level across all armor slots, not a sum, and it stays 0 when
        // no piece carries the enchantment.
        for (ItemStack stack : entity.getArmorSlots()) {
            max = Math.max(max, getLevel(entity, stack));
        }
        return max;
    }

    private static int getLevel(LivingEntity entity, ItemStack stack) {
        return EnchantmentHelper.getItemEnchantmentLevel(
                ModEnchantRegister.holder(entity.level(), ModEnchantRegister.SLOW_TIME),
                stack
        );
    }

    public static double levelToFactor(int level) {
        // Each level lowers the factor by 0.1, with the configured minimum as a floor. Level 3
        // gives 0.7 and level 0 gives 1.0; with a minimum of 0.3, level 9's raw 0.1 is raised to
        // 0.3.
        double raw = 1.0D - 0.1D * level;
        return Math.max(TimeSlowConfig.COMMON.minFactor.get(), raw);
    }
}
