/*
 * Harmful effect that heals its holder 4 health once per 50 ticks of remaining duration, whatever
 * the amplifier.
 */
package org.bririzo.more_enchantment.mobeffect.mobeffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class Sleeping extends MobEffect {
    public Sleeping(){
        super(MobEffectCategory.HARMFUL, 0xFF0000); // 红色效果
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        entity.heal(4);
        return super.applyEffectTick(entity, amplifier);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // At 20 ticks per second this heals about every 2.5 seconds, and the amplifier plays no
        // part.
        return duration % 50 == 0;
    }
}
