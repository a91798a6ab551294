/*
 * Defines a common armour enchantment that may sit in any of the four armour slots, with m_6586_
 * fixed at 5 and its cost window and treasure flag read from EnchantLogicConfig under
 * "the_killer". Costs are looked up per level, so the config has to cover levels up to that cap.
 */
package org.bririzo.more_enchantment.enchant.enchant2;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;

public class The_Killer extends Enchantment {
    private static final String CONFIG_KEY = "the_killer";
    public The_Killer() {
        // Lists head, feet, legs and chest, so the enchantment counts when worn in any armour slot
        // rather than in one.
        super(Rarity.COMMON, EnchantmentCategory.ARMOR, new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST
        });
    }

    @Override
    public int m_6175_(int level) {
        return EnchantLogicConfig.COMMON.getMaxEnchantingCost(CONFIG_KEY,level);

    }

    @Override
    public int m_6183_(int level){
        return EnchantLogicConfig.COMMON.getMinEnchantingCost(CONFIG_KEY, level);
    }

    @Override
    public int m_6586_() {
        // Constant 5, the same cap as SlowTime.
        return 5;
    }

    @Override
    public boolean m_6591_() {
        return EnchantLogicConfig.COMMON.isTreasureOnly(CONFIG_KEY);
    }
}
