/*
 * Mixin accessor that lets mod code read and overwrite the private age field of an ExperienceOrb
 * by casting the orb to this interface once the mixin is applied.
 */
package org.bririzo.more_enchantment.mixin.timestop;

import net.minecraft.world.entity.ExperienceOrb;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ExperienceOrb.class)
public interface ExperienceOrbAccessor {
    @Accessor("age")
    int more_enchantment$getAge();

    @Accessor("age")
    void more_enchantment$setAge(int age);
}
