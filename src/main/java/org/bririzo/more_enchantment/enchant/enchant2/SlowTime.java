/*
 * Defines a very rare head-armour enchantment with two hard-coded integers, m_6586_ at 5 and
 * m_44702_ at 1, while its cost bounds and treasure flag are read per call from EnchantLogicConfig
 * under "slow_time". Only the values taken from config can be changed without editing this class.
 */
package org.bririzo.more_enchantment.enchant.enchant2;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;

public class SlowTime extends Enchantment {
    private static final String CONFIG_KEY = "slow_time";
    public SlowTime() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_HEAD, new EquipmentSlot[]{
                EquipmentSlot.HEAD
        });
    }

    @Override
    public int m_6175_(int level) {
        return EnchantLogicConfig.COMMON.getMaxEnchantingCost(CONFIG_KEY,level);
    }


    @Override
    public int m_6586_() {
        // Constant 5; the config has no say over it.
        return 5;
    }

    @Override
    public int m_44702_() {
        // Returns 1 regardless of level or config.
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
