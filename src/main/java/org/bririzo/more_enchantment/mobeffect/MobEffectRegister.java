/*
 * Registers five mob effects under the "more_enchantment" namespace, each built by its class
 * constructor when the deferred register fires. Other code reads them through these RegistryObject
 * fields, for example to check whether a player currently has one.
 */
package org.bririzo.more_enchantment.mobeffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.bririzo.more_enchantment.mobeffect.mobeffect.Incessible;
import org.bririzo.more_enchantment.mobeffect.mobeffect.Minetheeffect;
import org.bririzo.more_enchantment.mobeffect.mobeffect.Sleeping;
import org.bririzo.more_enchantment.mobeffect.mobeffect.Sleepy;
import org.bririzo.more_enchantment.mobeffect.mobeffect.The_Killer_effect;

public class MobEffectRegister {
    public static final DeferredRegister<MobEffect> MOB_EFFECT_DEFERRED_REGISTERS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS,"more_enchantment");
    /**
     * The registry id is "inccessible" while the field is INACCESSIBLE, and saved effect instances
     * and commands refer to the id string, so changing it would orphan them.
     */
    public static final RegistryObject<MobEffect> INACCESSIBLE=MOB_EFFECT_DEFERRED_REGISTERS.register
            ("inccessible",Incessible::new);
    public static final RegistryObject<MobEffect>THE_KILLER_EFFECT=MOB_EFFECT_DEFERRED_REGISTERS.register
            ("the_killer_effect",The_Killer_effect::new);
    /**
     * The field World holds the effect registered as "world", which Minetheeffect builds.
     */
    public static final RegistryObject<MobEffect>World=MOB_EFFECT_DEFERRED_REGISTERS.register
            ("world",Minetheeffect::new);
    public static final RegistryObject<MobEffect>SLEEPY=MOB_EFFECT_DEFERRED_REGISTERS.register
            ("sleepy",Sleepy::new);
    /**
     * MobeffectAchieve reads this one when sleepy expires to decide is_sleeping.
     */
    public static final RegistryObject<MobEffect>SLEEPING=MOB_EFFECT_DEFERRED_REGISTERS.register
            ("sleeping", Sleeping::new);
}
