/*
 * Registers a creative-mode tab under the more_enchantment namespace that lists enchanted books
 * for the mod's enchantments. When the tab's contents are built, each key in
 * ModEnchantRegister.ALL_ENCHANTMENTS is looked up in the enchantment registry. Each key found
 * yields one book per level through addAllLevelBooks.
 */
package org.bririzo.more_enchantment.creativeTab;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.items.ModItemRegister;

public class creativetabs {
    public static final DeferredRegister<CreativeModeTab> MORE_ENCHANTMENTS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "more_enchantment");

  public static final RegistryObject<CreativeModeTab> MORE_ENCHANTMENT = MORE_ENCHANTMENTS.register("more_enchantment",
          () -> CreativeModeTab.builder()
                  .icon(() -> new ItemStack(ModItemRegister.TRANSPARENT_BOOK.get()))
                  .title(Component.translatable("itemGroup.more_enchantment_tab"))
                  .displayItems((params,output) -> {
                      // lookupOrThrow fails if the enchantment registry is absent, while
                      // individual unbound keys are quietly skipped by ifPresent below.
                      var enchantments = params.holders().lookupOrThrow(Registries.ENCHANTMENT);
                      ModEnchantRegister.ALL_ENCHANTMENTS.forEach(key -> {
                          enchantments.get(key).ifPresent(holder -> {
                              addAllLevelBooks(output, holder.value(), holder);
                          });
                      });
                  }).build());

    /**
     * Adds one single-enchantment book per level from 1 up to getMaxLevel, in ascending order. A
     * maximum of 3 gives books at levels 1, 2 and 3, and a maximum below 1 adds nothing.
     */
    private static void addAllLevelBooks(CreativeModeTab.Output output,
                                         Enchantment ench, Holder<Enchantment> holder) {
        for (int level = 1; level <= ench.getMaxLevel(); level++) {
            output.accept(
                    EnchantedBookItem.createForEnchantment(
                            new EnchantmentInstance(holder, level)));
        }
    }
}
