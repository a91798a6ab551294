/*
 * Defines a common chest-armour enchantment whose cost window and treasure flag come from
 * EnchantLogicConfig under "big_stomach", while m_6586_ is hard-coded. The level passed to the
 * cost methods is forwarded unchanged, so the config decides how costs grow per level.
 */
package org.bririzo.more_enchantment.enchant.enchant2;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;

public class Big_Stomach extends Enchantment {
    private static final String CONFIG_KEY = "big_stomach";
    public Big_Stomach(){
        super(Enchantment.Rarity.COMMON, EnchantmentCategory.ARMOR_CHEST,new EquipmentSlot[]{
                EquipmentSlot.CHEST
        });
    }

    @Override
    public int m_6183_(int level){
        // For example, a call with level 2 asks the config for the minimum cost of "big_stomach"
        // at level 2.
        return EnchantLogicConfig.COMMON.getMinEnchantingCost(CONFIG_KEY,level);
    }

    @Override
    public int m_6175_(int level) {
        return EnchantLogicConfig.COMMON.getMaxEnchantingCost(CONFIG_KEY,level);
    }

    @Override
    public int m_6586_() {
        // Returns 3, unlike the single-valued enchantments in this package, so this cap is not
        // configurable.
        return 3;
    }

    @Override
    public boolean m_6591_() {
        return EnchantLogicConfig.COMMON.isTreasureOnly(CONFIG_KEY);
    }
}
