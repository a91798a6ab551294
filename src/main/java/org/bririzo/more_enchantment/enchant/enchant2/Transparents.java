/*
 * Defines a very rare chest-armour enchantment whose m_6586_ is fixed at 1 and whose cost window
 * and treasure flag are read on each call from EnchantLogicConfig under "transparents". That key
 * matches the registry name in Modenchantrestter, and the two must stay in step.
 */
package org.bririzo.more_enchantment.enchant.enchant2;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;

public class Transparents extends Enchantment {
    private static final String CONFIG_KEY = "transparents";

    public Transparents() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, new EquipmentSlot[]{
                EquipmentSlot.CHEST
        });
    }

    @Override
    public int m_6175_(int level) {
        return EnchantLogicConfig.COMMON.getMaxEnchantingCost(CONFIG_KEY,level);
    }

    @Override
    public int m_6586_() {
        // Constant 1, so the cost methods are only asked about a single level.
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        return EnchantLogicConfig.COMMON.getMinEnchantingCost(CONFIG_KEY,level);
    }

    @Override
    public boolean m_6591_() {
        return EnchantLogicConfig.COMMON.isTreasureOnly(CONFIG_KEY);
    }
}
