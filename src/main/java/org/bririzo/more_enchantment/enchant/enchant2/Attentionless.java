/*
 * Defines a common head-armour enchantment whose m_6586_ and m_6589_ results are fixed in code,
 * while its cost bounds and treasure flag are read from EnchantLogicConfig under "attention_less"
 * on each call. The key matches the registry name in Modenchantrestter, so both must change
 * together.
 */
package org.bririzo.more_enchantment.enchant.enchant2;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;

public class Attentionless extends Enchantment {
    private static final String CONFIG_KEY = "attention_less";
    public Attentionless() {
        super(Rarity.COMMON, EnchantmentCategory.ARMOR_HEAD, new EquipmentSlot[]{
                EquipmentSlot.HEAD
        });
    }
    /**
     * Returns true with no condition, so no state of the item or player can change the result.
     */
    public boolean m_6589_() {
        return true;
    }
    @Override
    public int m_6586_() {
        // Constant 1.
        return 1;
    }
    @Override
    public int m_6183_(int level){
        return EnchantLogicConfig.COMMON.getMinEnchantingCost(CONFIG_KEY, level);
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
