// Stand-in for Minecraft's Enchantment (not the real one): only what this mod calls.
package net.minecraft.world.item.enchantment;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A data-driven enchantment, read from its JSON: its maximum level and the slots it works in. */
public class Enchantment {
    private final int maxLevel;
    private final List<EquipmentSlotGroup> slots;

    public Enchantment(int maxLevel, List<EquipmentSlotGroup> slots) {
        this.maxLevel = maxLevel;
        this.slots = List.copyOf(slots);
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public Map<EquipmentSlot, ItemStack> getSlotItems(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> items = new LinkedHashMap<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (!stack.isEmpty() && slots.stream().anyMatch(group -> group.test(slot))) {
                items.put(slot, stack);
            }
        }
        return items;
    }
}
