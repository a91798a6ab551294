/*
 * Gives the player the Sleepy effect for a configured number of ticks at amplifier 0, with the
 * ambient and visible flags off.
 */
package org.bririzo.more_enchantment.enchant.enchant2;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;

public class Sleepy_Enchant {

    public static void Run_Sleep(Player player) {
        // orElseThrow fails if the Sleepy effect holder is not yet bound.
        MobEffectInstance effect = new MobEffectInstance(
            MobEffectRegister.SLEEPY.getHolder().orElseThrow(),
                EnchantLogicConfig.COMMON.SleepyEffectDurationTicks.get(),
                0,
                false,
                false
        );
        player.addEffect(effect);
    }
}
