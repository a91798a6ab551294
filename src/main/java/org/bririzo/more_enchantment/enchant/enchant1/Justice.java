/*
 * Defines a rare weapon enchantment for the main hand whose m_6586_ value is fixed in code, while
 * its cost window and treasure flag come from EnchantLogicConfig under the key "justice". The
 * config is queried on every call and nothing is cached here.
 */
package org.bririzo.more_enchantment.enchant.enchant1;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;

public class Justice extends Enchantment {
    /**
     * Must equal the key the config defines for this enchantment; it matches the registry name
     * used in Modenchantrestter.
     */
    private static final String CONFIG_KEY = "justice";
    public Justice() {
        super(Rarity.RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{
                EquipmentSlot.MAINHAND
        });
    }
    @Override
    public int m_6586_() {
        // Constant 1, independent of config.
        return 1;
    }
    @Override
    public int m_6183_(int level){
        return EnchantLogicConfig.COMMON.getMinEnchantingCost(CONFIG_KEY,level);
    }
    @Override
    public int m_6175_(int level) {
        return EnchantLogicConfig.COMMON.getMaxEnchantingCost(CONFIG_KEY,level);
    }
    @Override
    public boolean m_6591_() {
        return EnchantLogicConfig.COMMON.isTreasureOnly(CONFIG_KEY);
    }
}
