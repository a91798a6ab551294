/*
 * Registers one item under the "more_enchantment" namespace through a deferred register, which
 * only takes effect once it is attached to a mod event bus.
 */
package org.bririzo.more_enchantment.items;

import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItemRegister {
    public static final DeferredRegister<Item> BOOKS = DeferredRegister.create(ForgeRegistries.ITEMS, "more_enchantment");
    /**
     * The id is "tranparent_book", and the item behaves as a plain enchanted book with default
     * properties.
     */
    public static final RegistryObject<Item> TRANSPARENT_BOOK =BOOKS.register("tranparent_book",()->new EnchantedBookItem(new Item.Properties()));


}
