// Stand-in for Minecraft's DataComponents (not the real one): only what this mod calls.
package net.minecraft.core.component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * Built directly here, while Minecraft registers each type in a built-in registry.
     */
    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>("food", FoodProperties.class);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("enchantments", ItemEnchantments.class);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>("stored_enchantments", ItemEnchantments.class);

    private DataComponents() {
    }
}
