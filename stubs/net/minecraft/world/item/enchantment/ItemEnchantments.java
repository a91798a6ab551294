// Stand-in for Minecraft's ItemEnchantments (not the real one): only what this mod calls.
package net.minecraft.world.item.enchantment;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** Immutable enchantment levels; with() gives a changed copy, and a level of 0 or less removes one. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public Map<Holder<Enchantment>, Integer> entries() {
        return levels;
    }

    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
        if (level > 0) {
            copy.put(enchantment, level);
        } else {
            copy.remove(enchantment);
        }
        return new ItemEnchantments(copy);
    }
}
