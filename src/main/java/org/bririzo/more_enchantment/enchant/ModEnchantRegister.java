/*
 * Names the mod's enchantments as registry keys only, since the enchantment objects come from
 * data. holder resolves a key against a live registry whenever a real enchantment is needed.
 * ALL_ENCHANTMENTS collects the ten keys for callers that iterate over them.
 */
package org.bririzo.more_enchantment.enchant;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

/**
 * 纯数据化附魔：这里不注册 Enchantment 对象，只提供 ResourceKey。
 */
public final class ModEnchantRegister {

    /**
     * Each path must match an enchantment defined in data under the more_enchantment namespace, or
     * holder lookups for that key throw.
     */
    public static final ResourceKey<Enchantment> ONLY_THE_RESULT = key("only_the_result");
    public static final ResourceKey<Enchantment> SLOW_TIME = key("slow_time");
    public static final ResourceKey<Enchantment> ATTENTION_LESS = key("attention_less");
    public static final ResourceKey<Enchantment> INACCESSIBLE = key("inaccessible");
    public static final ResourceKey<Enchantment> THE_KILLER = key("the_killer");
    public static final ResourceKey<Enchantment> MINECRAFT_THE_WORLD = key("minecraft_the_world");
    public static final ResourceKey<Enchantment> BIG_STOMACH = key("big_stomach");
    public static final ResourceKey<Enchantment> TRANSPARENTS = key("transparents");
    public static final ResourceKey<Enchantment> SLEEPY = key("sleepy");
    public static final ResourceKey<Enchantment> JUSTICE = key("justice");

    /**
     * An immutable list that is kept by hand. A new key declared above is not included here unless
     * it is also added to this list.
     */
    public static final List<ResourceKey<Enchantment>> ALL_ENCHANTMENTS = List.of(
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

    private ModEnchantRegister() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("more_enchantment", name));
    }

    /**
     * Convenience overload that takes the registry access from the level.
     */
    public static Holder.Reference<Enchantment> holder(Level level, ResourceKey<Enchantment> key) {
        return holder(level.registryAccess(), key);
    }

    /**
     * Throws rather than returning empty when the enchantment registry or the key is absent, for
     * example when loaded data leaves one of these enchantments out.
     */
    public static Holder.Reference<Enchantment> holder(RegistryAccess registryAccess, ResourceKey<Enchantment> key) {
        return registryAccess.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }
}
