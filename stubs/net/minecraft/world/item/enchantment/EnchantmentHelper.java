// Stand-in for Minecraft's EnchantmentHelper (not the real one): only what this mod calls.
package net.minecraft.world.item.enchantment;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantments().getLevel(enchantment);
    }

    /** The highest level on the items in the slots the enchantment names. */
    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        int level = 0;
        for (ItemStack stack : enchantment.value().getSlotItems(entity).values()) {
            level = Math.max(level, getItemEnchantmentLevel(enchantment, stack));
        }
        return level;
    }
}
