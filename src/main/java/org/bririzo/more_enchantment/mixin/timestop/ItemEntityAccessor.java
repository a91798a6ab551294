/*
 * Mixin accessor exposing the private age field of an ItemEntity for reading and writing, reached
 * by casting the entity to this interface.
 */
package org.bririzo.more_enchantment.mixin.timestop;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemEntity.class)
public interface ItemEntityAccessor {
    @Accessor("age")
    int more_enchantment$getAge();

    @Accessor("age")
    void more_enchantment$setAge(int age);
}
