/*
 * Runs a kill-or-penalty check after an attack. If the attacker's max health times a level-scaled
 * multiplier reaches the target's max health, the target's health is set to zero. Otherwise an
 * optional penalty sets the attacker's health to a configured value.
 */
package org.bririzo.more_enchantment.enchant.enchant1;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;

public class OnlyTheResult {

    public static void doPostAttack(LivingEntity attacker, Entity target, int lev){
        double attackerMaxHealth = attacker.getAttributeValue(Attributes.MAX_HEALTH);

        if (target instanceof LivingEntity) {
            double targetMaxHealth = ((LivingEntity) target).getAttributeValue(Attributes.MAX_HEALTH);

            //临界值计算：
            double thresholdMultiplier = EnchantLogicConfig.COMMON.OnlyResultBaseHealthMultiplier.get()
                            + EnchantLogicConfig.COMMON.OnlyResultHealthMultiplierPerLevel.get() * lev;

            // Compares max health, not current health. With attacker max 20 and multiplier 0.5 +
            // 0.5 × 2 = 1.5, the product is 30, which kills a target with 30 max health but not
            // one with 40.
            if (attackerMaxHealth * thresholdMultiplier >= targetMaxHealth
            ) {
                ((LivingEntity) target).setHealth(0);
            }
            //失败惩罚逻辑
            else if (EnchantLogicConfig.COMMON.OnlyResultEnableFailureHealthPenalty.get()) {
                // Capped at the attacker's max health, so the penalty can lower health or refill
                // it, but never exceed the maximum.
                float failureHealth = (float) Math.min(attacker.getMaxHealth(), EnchantLogicConfig.COMMON.OnlyResultFailureAttackerHealth.get());
                attacker.setHealth(failureHealth);
            }
        }
    }
}
