/*
 * Starts a TestGame and checks what loading the mod left behind: the mod instance, its effects,
 * book item, creative tab and sounds under its namespace, the number of network messages, the ten
 * enchantments with their maximum levels, and three common configs each in its own file. The
 * registry paths are written exactly as they are registered.
 */
package org.bririzo.more_enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraft.world.item.EnchantedBookItem;

import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.junit.jupiter.api.Test;

/** The host builds the mod, which registers its content, packets and configs. */
class ModLoadingTest {
    /**
     * Every registry lookup below goes through this namespace, so a path with a different spelling
     * fails as missing.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("more_enchantment", path);
    }

    @Test
    void loadingRegistersEverything() {
        TestGame game = TestGame.start();
        assertInstanceOf(MoreEnchantment.class, ModLoader.modInstance());

        // The effect and sound paths, and the "tranparent_book" item below, must match the
        // registered spellings character for character.
        for (String effect : List.of("inccessible", "the_killer_effect", "world", "sleepy", "sleeping")) {
            assertNotNull(BuiltInRegistries.MOB_EFFECT.get(id(effect)), effect);
        }
        assertInstanceOf(EnchantedBookItem.class, BuiltInRegistries.ITEM.get(id("tranparent_book")));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.get(id("more_enchantment")));
        for (String sound : List.of("end_sound", "slow_time_end", "slow_time_start", "time_stop_end", "time_stop_start",
                "the_world", "weizhenzhu", "bigstomach", "jianfei")) {
            assertNotNull(BuiltInRegistries.SOUND_EVENT.get(id(sound)), sound);
        }

        // Counts every message type on the channel, so adding or removing a packet changes this
        // number.
        assertEquals(12, ModNetwork.CHANNEL.registeredMessages().size());

        Map<String, Integer> maxLevels = Map.of("only_the_result", 2, "slow_time", 5, "attention_less", 1, "inaccessible", 5,
                "the_killer", 5, "minecraft_the_world", 3, "big_stomach", 3, "transparents", 1, "sleepy", 1, "justice", 1);
        // The size check together with the map makes every key need an entry: a key with no entry
        // gives null, which never equals a max level.
        assertEquals(10, ModEnchantRegister.ALL_ENCHANTMENTS.size());
        // The holder is looked up through the level, so the max level comes from the enchantment
        // the game actually loaded.
        ModEnchantRegister.ALL_ENCHANTMENTS.forEach(key -> assertEquals(maxLevels.get(key.location().getPath()),
                ModEnchantRegister.holder(game.level, key).value().getMaxLevel(), key.location().toString()));

        // All three configs must be of COMMON type; the set equality rejects an extra or a missing
        // spec.
        Set<ModConfig> common = ConfigTracker.INSTANCE.configSets().get(ModConfig.Type.COMMON);
        Set<ForgeConfigSpec> specs = common.stream().map(ModConfig::getSpec).collect(Collectors.toSet());
        assertEquals(Set.of(EnchantLogicConfig.SPEC, OtherMiscEnchantConfig.SPEC, TimeSlowConfig.SPEC), specs);
        // Three distinct file names mean no two configs share a file.
        assertEquals(3, common.stream().map(ModConfig::getFileName).distinct().count());
        game.server.halt();
    }
}
