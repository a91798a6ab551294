/*
 * Registers ten enchantments through one Forge deferred register under the "more_enchantment"
 * namespace, binding each registry name to its class constructor. Each constant is a
 * RegistryObject handle that resolves only after this register has been given the mod event bus
 * and registration has run, so calling get() earlier fails. ALL_ENCHANTMENTS gathers the same ten
 * handles for code that must walk all of them.
 */
package org.bririzo.more_enchantment.enchant;

import java.util.List;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.bririzo.more_enchantment.enchant.enchant1.Inaccessible;
import org.bririzo.more_enchantment.enchant.enchant1.Justice;
import org.bririzo.more_enchantment.enchant.enchant1.OnlyTheResult;
import org.bririzo.more_enchantment.enchant.enchant2.Attentionless;
import org.bririzo.more_enchantment.enchant.enchant2.Big_Stomach;
import org.bririzo.more_enchantment.enchant.enchant2.MineTheWorld;
import org.bririzo.more_enchantment.enchant.enchant2.Sleepy_Enchant;
import org.bririzo.more_enchantment.enchant.enchant2.SlowTime;
import org.bririzo.more_enchantment.enchant.enchant2.The_Killer;
import org.bririzo.more_enchantment.enchant.enchant2.Transparents;

public class Modenchantrestter{
    /**
     * Holds the pending entries until registration, and the namespace prefixes every name, so
     * "justice" becomes more_enchantment:justice.
     */
    public static final DeferredRegister<Enchantment> MOD_ENCHANT =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS,"more_enchantment");

    /**
     * The constructor reference is a supplier, so each enchantment instance is built when
     * registration runs, not when this class loads.
     */
    public static final RegistryObject<Enchantment> ONLY_THE_RESULT =
            MOD_ENCHANT.register("only_the_result",OnlyTheResult::new);

    public static final RegistryObject<Enchantment> SLOW_TIME =
            MOD_ENCHANT.register("slow_time", SlowTime::new);

    public static final RegistryObject<Enchantment> ATTENTION_LESS =
            MOD_ENCHANT.register("attention_less", Attentionless::new);

    public static final RegistryObject<Enchantment> INACCESSIBLE =
            MOD_ENCHANT.register("inaccessible",Inaccessible::new);

    public static final RegistryObject<Enchantment> THE_KILLER =
            MOD_ENCHANT.register("the_killer",The_Killer::new);

    /**
     * The registry string, not the field or class name, is the id stored on enchanted items, so
     * changing it leaves existing items pointing at an unknown id.
     */
    public static final RegistryObject<Enchantment> MINECRAFT_THE_WORLD =
            MOD_ENCHANT.register("minecraft_the_world",MineTheWorld::new);

    public static final RegistryObject<Enchantment> BIG_STOMACH =
            MOD_ENCHANT.register("big_stomach", Big_Stomach::new);

    public static final RegistryObject<Enchantment> TRANSPARENTS =
            MOD_ENCHANT.register("transparents", Transparents::new);

    public static final RegistryObject<Enchantment> SLEEPY =
            MOD_ENCHANT.register("sleepy", Sleepy_Enchant::new);

    public static final RegistryObject<Enchantment> JUSTICE =
            MOD_ENCHANT.register("justice", Justice::new);

    /**
     * List.of returns an unmodifiable list in declaration order; a new entry registered above must
     * also be added here, or code iterating this list will miss it.
     */
    public static final List<RegistryObject<Enchantment>> ALL_ENCHANTMENTS = List.of(
            ONLY_THE_RESULT,
            SLOW_TIME,
            ATTENTION_LESS,
            INACCESSIBLE,
            THE_KILLER,
            MINECRAFT_THE_WORLD,
            BIG_STOMACH,
            TRANSPARENTS,
            SLEEPY,
            JUSTICE
    );

}
