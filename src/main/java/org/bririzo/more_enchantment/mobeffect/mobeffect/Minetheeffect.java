/*
 * Declares a harmful red mob effect that adds no tick logic to MobEffect.
 */
package org.bririzo.more_enchantment.mobeffect.mobeffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class Minetheeffect extends MobEffect {
    public Minetheeffect() {
        super(MobEffectCategory.HARMFUL, 0xFF0000); // 红色效果
    }
}
