/*
 * Checks how the mod's player data moves between server and client, and what survives cloning.
 * Tests write values straight into the player's persistent "more_enchantment" compound, then
 * teleport, respawn or log out. syncs checks that the step sent the four sync packets and ticks
 * the client, and assertClientData compares the client's copy. Other tests cover the creative
 * tab's books, the data run's language file, and config defaults and ranges. Tests that change
 * static config values or KillerClientState restore them in finally blocks.
 */
package org.bririzo.more_enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import com.google.gson.Gson;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;

import org.bririzo.more_enchantment.Network.SyncJusticeGuiltPacket;
import org.bririzo.more_enchantment.Network.TheKiller.S2CKillerVisualPacket;
import org.bririzo.more_enchantment.Network.TheKiller.SyncKillerCooldown;
import org.bririzo.more_enchantment.Network.timestop.SyncMinecraftCooldown;
import org.bririzo.more_enchantment.client.killer.KillerClientState;
import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.creativeTab.creativetabs;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.items.ModItemRegister;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Player data sync, creative tab, data generation, configs. */
class PlayerDataAndSetupTest {
    private static final String MOD = "more_enchantment";
    /**
     * Each sync point must send these four packet types; syncs checks them as a subset, so other
     * packets may go out as well.
     */
    private static final Set<Class<?>> SYNC = Set.of(SyncJusticeGuiltPacket.class, SyncMinecraftCooldown.class,
            SyncKillerCooldown.class, S2CKillerVisualPacket.class);
    /**
     * Keys inside the mod compound that a death clone drops; the remaining mod keys are kept.
     */
    private static final List<String> IN_PROGRESS = List.of("killer_effect_killing", "ising", "killer_visual_time_left",
            "killer_visual_time_max", "killer_visual_window_left", "killer_visual_window_max", "killer_visual_cooldown_max",
            "killer_visual_last_active", "prepare");
    /**
     * These keys sit in the root persistent data, not in the mod compound, and are also dropped on
     * a death clone.
     */
    private static final List<String> ROOT_PROGRESS = List.of("sleepy_stationary_ticks", "sleepy_last_x", "sleepy_last_z", "is_sleeping");

    private static CompoundTag modData(net.minecraft.world.entity.player.Player player) {
        return player.getPersistentData().getCompound(MOD);
    }

    private static void putModData(ServerPlayer player, int guilt, String target, int timeCooldown, int killerCooldown) {
        // The target id is "minecraft:" plus the lowercased name, so "Zombie" gives
        // "minecraft:zombie".
        CompoundTag data = modData(player);
        data.putInt("justice_guilt", guilt);
        data.putString("name", target);
        data.putString("selected_mob_id", "minecraft:" + target.toLowerCase());
        data.putInt("minecraft_cooldown", timeCooldown);
        data.putInt("killer_cooldown", killerCooldown);
        // Putting the compound back makes the writes land even when the compound read was a fresh
        // one not yet stored in the root.
        player.getPersistentData().put(MOD, data);
    }

    /** Runs the step, checks it sent the four sync messages, lets the client handle them, and returns the server player. */
    private static ServerPlayer syncs(TestGame game, ServerPlayer player, UnaryOperator<ServerPlayer> step) {
        // Recording the size first limits the check to packets sent by the step; the list is read
        // through the returned player, since a respawn returns a new ServerPlayer.
        int before = player.connection.sent().size();
        ServerPlayer now = step.apply(player);
        Set<Class<?>> sent = now.connection.sent().subList(before, now.connection.sent().size()).stream()
                .map(Object::getClass).collect(Collectors.toSet());
        assertTrue(sent.containsAll(SYNC), sent.toString());
        // One client tick handles the queued packets before the client data is read.
        game.client.tick();
        return now;
    }

    private static void assertClientData(TestGame game, int guilt, String target, int timeCooldown, int killerCooldown) {
        // The client keeps exactly five keys, with the target under "justice_target_name" and
        // "justice_target_id", not the server's "name" and "selected_mob_id".
        CompoundTag data = modData(game.client.player);
        assertEquals(Set.of("justice_guilt", "justice_target_name", "justice_target_id", "minecraft_cooldown", "killer_cooldown"),
                data.getAllKeys());
        assertEquals(guilt, data.getInt("justice_guilt"));
        assertEquals(target, data.getString("justice_target_name"));
        assertEquals(timeCooldown, data.getInt("minecraft_cooldown"));
        assertEquals(killerCooldown, data.getInt("killer_cooldown"));
        // The killer cooldown is also mirrored into the static KillerClientState.
        assertEquals(killerCooldown, KillerClientState.cooldownLeft);
    }

    @Test
    void loginDimensionChangeAndRespawnSendThePlayerDataToTheClient() {
        TestGame game = TestGame.start();
        try {
            // Login (TestGame.start placed Steve): empty data goes out as zeros and no target.
            assertTrue(game.player.connection.sent().stream().map(Object::getClass).collect(Collectors.toSet()).containsAll(SYNC));
            game.client.tick();
            // With no target stored, only the three numeric keys reach the client and the target
            // keys are absent.
            assertEquals(Set.of("justice_guilt", "minecraft_cooldown", "killer_cooldown"), modData(game.client.player).getAllKeys());

            putModData(game.player, 2, "Zombie", 300, 400);
            ServerPlayer player = syncs(game, game.player,
                    p -> { p.teleportTo(game.server.getLevel(Level.NETHER), 0, 0, 0, 0, 0); return p; });
            assertEquals(Level.NETHER, game.client.level.dimension());
            assertClientData(game, 2, "Zombie", 300, 400);

            putModData(player, 3, "Skeleton", 500, 600);
            // kill followed by respawn(p, false) is a death respawn and returns a new
            // ServerPlayer, which the later steps use.
            player = syncs(game, player, p -> { p.kill(); return game.server.getPlayerList().respawn(p, false); });
            assertEquals(Level.OVERWORLD, game.client.level.dimension());
            assertClientData(game, 3, "Skeleton", 500, 600);

            putModData(player, 4, "Creeper", 700, 800);
            LocalPlayer oldClientPlayer = game.client.player;
            // respawn(p, true) is a clone that is not from death; the client gets a new
            // LocalPlayer and the data is still synced onto it.
            syncs(game, player, p -> game.server.getPlayerList().respawn(p, true));
            assertNotSame(oldClientPlayer, game.client.player);
            assertClientData(game, 4, "Creeper", 700, 800);
        } finally {
            // KillerClientState is static and outlives this game, so it is reset even when an
            // assertion fails.
            KillerClientState.reset();
        }
        game.server.halt();
    }

    @Test
    void deathCloneDropsInProgressKeysAndKeepsTheRestWithoutTouchingTheOriginal() {
        TestGame game = TestGame.start();
        ServerPlayer original = game.player;
        putModData(original, 5, "Zombie", 100, 200);
        CompoundTag data = modData(original);
        // Added before the copy, so "sleepy_trigger_day" is one of the keys a death clone must
        // keep.
        data.putLong("sleepy_trigger_day", 3L);
        // Snapshot taken before the in-progress keys are added, so it is exactly the expected mod
        // data after death.
        CompoundTag kept = data.copy();
        for (String key : IN_PROGRESS) {
            data.putInt(key, 7);
        }
        original.getPersistentData().put(MOD, data);
        ROOT_PROGRESS.forEach(key -> original.getPersistentData().putInt(key, 1));
        // Root snapshot used to show that cloning does not change the original player's data.
        CompoundTag originalRoot = original.getPersistentData().copy();

        // Not from death: the mod data is copied as it is.
        ServerPlayer clone = game.server.getPlayerList().respawn(original, true);
        // A clone that is not from death copies the whole mod compound, in-progress keys included.
        assertEquals(data, modData(clone));
        assertEquals(originalRoot, original.getPersistentData());

        // From death: the in-progress keys go, the rest stays; the original keeps everything.
        CompoundTag cloneRoot = clone.getPersistentData().copy();
        clone.kill();
        ServerPlayer reborn = game.server.getPlayerList().respawn(clone, false);
        assertEquals(kept, modData(reborn));
        ROOT_PROGRESS.forEach(key -> assertFalse(reborn.getPersistentData().contains(key), key));
        // The dead clone's own data is unchanged; only the reborn player loses keys.
        assertEquals(cloneRoot, clone.getPersistentData());
        game.server.halt();
    }

    /** Steve, wearing Transparents with guilt 1, punches the zombie (a guilt marker and a retaliation entry), then is replaced. */
    private static boolean[] punchThenReplace(TestGame game, Zombie zombie, ServerPlayer player, UnaryOperator<ServerPlayer> replace) {
        // The same chestplate and data go onto the replacement player, so only the kept or dropped
        // marker and entry state can differ between the two.
        ItemStack transparents = game.enchanted(Items.DIAMOND_CHESTPLATE, ModEnchantRegister.TRANSPARENTS, 1);
        player.setItemSlot(EquipmentSlot.CHEST, transparents);
        putModData(player, 1, "Cow", 0, 0);
        // Punching the non-target zombie with guilt 1 records the guilt marker and the retaliation
        // entry.
        player.attack(zombie);
        ServerPlayer next = replace.apply(player);
        next.setItemSlot(EquipmentSlot.CHEST, transparents.copy());
        putModData(next, 1, "Cow", 0, 0);
        // Retaliation entry kept: the zombie may target the player's new body.
        zombie.setTarget(next);
        boolean entryKept = zombie.getTarget() == next;
        // Guilt marker kept: a second hit on the same target in the same tick skips the (now certain) guilt roll.
        EnchantLogicConfig.COMMON.JusticeFailureChancePerGuilt.set(1.0D);
        float health = zombie.getHealth();
        zombie.hurt(game.level.damageSources().playerAttack(next), 1.0F);
        // Puts back the 0.0 that the calling test set, not the default.
        EnchantLogicConfig.COMMON.JusticeFailureChancePerGuilt.set(0.0D);
        return new boolean[] {entryKept, zombie.getHealth() < health};
    }

    @Test
    void deathCloneAndLogoutDropTheGuiltMarkerAndRetaliationEntries() {
        TestGame game = TestGame.start();
        // A chance of 0.0 keeps the first punch in each round from failing; both values are
        // restored to their defaults in finally.
        var chance = EnchantLogicConfig.COMMON.JusticeFailureChancePerGuilt;
        var max = EnchantLogicConfig.COMMON.JusticeMaxFailureChance;
        try {
            chance.set(0.0D);
            max.set(1.0D);
            var players = game.server.getPlayerList();
            // Each round spawns a fresh zombie at a new x, so no entry or marker is left over from
            // an earlier round.
            Zombie zombie = game.spawn(EntityType.ZOMBIE, 2, 0, 0);
            boolean[] kept = punchThenReplace(game, zombie, game.player, p -> players.respawn(p, true));
            assertTrue(kept[0] && kept[1], "a non-death clone keeps both");

            zombie = game.spawn(EntityType.ZOMBIE, 3, 0, 0);
            // players.getPlayers().get(0) is the current server player after the previous round
            // replaced it.
            kept = punchThenReplace(game, zombie, players.getPlayers().get(0), p -> players.respawn(p, false));
            assertFalse(kept[0] || kept[1], "a death clone drops both");

            zombie = game.spawn(EntityType.ZOMBIE, 4, 0, 0);
            kept = punchThenReplace(game, zombie, players.getPlayers().get(0), p -> {
                // Logging out and back in with the same UUID gives a new player object for the
                // same identity; the marker and entry still must not survive.
                players.remove(p);
                ServerPlayer back = players.placeNewPlayer("Steve");
                back.setUUID(p.getUUID());
                return back;
            });
            assertFalse(kept[0] || kept[1], "logging out drops both");
        } finally {
            chance.set(chance.getDefault());
            max.set(max.getDefault());
        }
        game.server.halt();
    }

    @Test
    void syncFallsBackToDefaultMaximaWhenNoneAreStored() {
        TestGame game = TestGame.start();
        try {
            ServerPlayer player = game.player;
            CompoundTag data = modData(player);
            // Only the time left is stored: the time max falls back to 40, cooldown max to 1000
            // and window max to 100, giving [40, 40, 0, 1000, 0, 100].
            data.putInt("killer_visual_time_left", 40);
            player.getPersistentData().put(MOD, data);
            // The teleports alternate between dimensions, so each one is a real dimension change
            // that sends the sync packets.
            player.teleportTo(game.server.getLevel(Level.NETHER), 0, 0, 0, 0, 0);
            game.client.tick();
            assertEquals(List.of(40, 40, 0, 1000, 0, 100), killerClientState());

            // Each fallback max is at least the current value: a zero time left gives 1, and
            // cooldown 1500 and window 250, larger than the 1000 and 100 defaults, become their
            // own maxima.
            data.putInt("killer_visual_time_left", 0);
            data.putInt("killer_cooldown", 1500);
            data.putInt("killer_visual_window_left", 250);
            player.getPersistentData().put(MOD, data);
            player.teleportTo(game.level, 0, 0, 0, 0, 0);
            game.client.tick();
            assertEquals(List.of(0, 1, 1500, 1500, 250, 250), killerClientState());

            // Stored maxima are used as they are, overriding the fallbacks.
            data.putInt("killer_visual_time_max", 90);
            data.putInt("killer_visual_cooldown_max", 2000);
            data.putInt("killer_visual_window_max", 300);
            player.getPersistentData().put(MOD, data);
            player.teleportTo(game.server.getLevel(Level.NETHER), 0, 0, 0, 0, 0);
            game.client.tick();
            assertEquals(List.of(0, 90, 1500, 2000, 250, 300), killerClientState());
        } finally {
            KillerClientState.reset();
        }
        game.server.halt();
    }

    /**
     * The order here matches the expected lists: time, cooldown and window, each as left then max.
     */
    private static List<Integer> killerClientState() {
        return List.of(KillerClientState.timeLeft, KillerClientState.timeMax, KillerClientState.cooldownLeft,
                KillerClientState.cooldownMax, KillerClientState.windowLeft, KillerClientState.windowMax);
    }

    /** The (key, level) of each book, checking each is an enchanted book with one stored enchantment. */
    private static List<String> books(List<ItemStack> items) {
        List<String> books = new ArrayList<>();
        for (ItemStack item : items) {
            assertSame(Items.ENCHANTED_BOOK, item.getItem());
            // Exactly one stored enchantment per book; the holder is cast to a Reference to read
            // its key path.
            var entries = item.get(DataComponents.STORED_ENCHANTMENTS).entries();
            assertEquals(1, entries.size());
            entries.forEach((holder, level) ->
                    books.add(((Holder.Reference<Enchantment>) holder).key().location().getPath() + " " + level));
        }
        return books;
    }

    @Test
    void creativeTabHoldsEveryLevelOfEveryEnchantmentInOrder() {
        TestGame game = TestGame.start();
        CreativeModeTab tab = creativetabs.MORE_ENCHANTMENT.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(game.server.registryAccess()));

        List<String> expected = new ArrayList<>();
        Map<String, Integer> maxLevels = Map.of("only_the_result", 2, "slow_time", 5, "attention_less", 1, "inaccessible", 5,
                "the_killer", 5, "minecraft_the_world", 3, "big_stomach", 3, "transparents", 1, "sleepy", 1, "justice", 1);
        // Expected books follow ALL_ENCHANTMENTS order, with one book per level from 1 to max:
        // 2+5+1+5+5+3+3+1+1+1 = 27.
        for (ResourceKey<Enchantment> key : ModEnchantRegister.ALL_ENCHANTMENTS) {
            String path = key.location().getPath();
            for (int level = 1; level <= maxLevels.get(path); level++) {
                expected.add(path + " " + level);
            }
        }
        assertEquals(27, expected.size());
        assertEquals(expected, books(tab.getDisplayItems()));
        assertSame(ModItemRegister.TRANSPARENT_BOOK.get(), tab.getIconItem().getItem());
        assertEquals(Component.translatable("itemGroup.more_enchantment_tab"), tab.getDisplayName());
        game.server.halt();
    }

    @Test
    void creativeTabFollowsTheLoadedMaxLevelsAndSkipsMissingKeys() {
        TestGame game = TestGame.start();
        // This registry holds only two enchantments, with max levels other than the registered
        // ones (sleepy 3 instead of 1, slow_time 2 instead of 5), which shows the tab reads levels
        // from the registry access it is given.
        Registry<Enchantment> loaded = new Registry<>(Registries.ENCHANTMENT);
        List<EquipmentSlotGroup> slots = List.of(EquipmentSlotGroup.bySerializedName("chest"));
        loaded.register(ModEnchantRegister.SLEEPY.location(), new Enchantment(3, slots));
        loaded.register(ModEnchantRegister.SLOW_TIME.location(), new Enchantment(2, slots));
        CreativeModeTab tab = creativetabs.MORE_ENCHANTMENT.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(new RegistryAccess(loaded)));
        // ALL_ENCHANTMENTS order, not registration order; the eight missing keys give nothing.
        assertEquals(List.of("slow_time 1", "slow_time 2", "sleepy 1", "sleepy 2", "sleepy 3"), books(tab.getDisplayItems()));
        game.server.halt();
    }

    @Test
    void dataRunWritesTheZhCnLanguageFile(@TempDir Path output) throws Exception {
        TestGame game = TestGame.start();
        // Writes the generated assets into the temporary directory; the map equality requires
        // exactly these three entries in the zh_cn file.
        ModLoader.runData(output);
        Path file = output.resolve("assets/more_enchantment/lang/zh_cn.json");
        Map<?, ?> translations = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), Map.class);
        assertEquals(Map.of("enchantment.more_enchantment.only_the_result", "唯有结果",
                "itemGroup.more_enchantment_tab", "更多附魔",
                "itemGroup.material", "Material"), translations);
        game.server.halt();
    }

    /** Every config value of the three specs: bound to its spec, reads its default, and the default passes its range. */
    @Test
    void configValuesKeepTheirDefaultsAndRangesAndASetValueChangesItsJob() throws Exception {
        Map<ForgeConfigSpec, Object> commons = Map.of(EnchantLogicConfig.SPEC, EnchantLogicConfig.COMMON,
                OtherMiscEnchantConfig.SPEC, OtherMiscEnchantConfig.COMMON, TimeSlowConfig.SPEC, TimeSlowConfig.COMMON);
        for (var entry : commons.entrySet()) {
            // Each public field of a COMMON object must be a ConfigValue, or the cast fails; its
            // path finds the raw spec entry.
            for (Field field : entry.getValue().getClass().getFields()) {
                var value = (ForgeConfigSpec.ConfigValue<?>) field.get(entry.getValue());
                ForgeConfigSpec.ValueSpec spec = entry.getKey().getRaw(value.getPath());
                assertNotNull(spec, field.getName());
                assertEquals(spec.getDefault(), value.get(), field.getName());
                // The default must pass the spec's own validation, range checks included.
                assertTrue(spec.test(value.getDefault()), field.getName());
            }
        }
        // The raw path is the section name followed by the key.
        ForgeConfigSpec.Range<?> range = EnchantLogicConfig.SPEC.getRaw(List.of("2_big_stomach", "bigStomachLevel1DamageReduction")).getRange();
        assertEquals(List.of(0.0D, 1.0D), List.of(range.getMin(), range.getMax()));

        // The game only starts here because the loop above needs no running game.
        TestGame game = TestGame.start();
        var reduction = EnchantLogicConfig.COMMON.BigStomachLevel1DamageReduction;
        try {
            // A level-1 Big Stomach chestplate; the 13 left after the first 10-damage hit is what
            // the default reduction gives.
            game.player.setItemSlot(EquipmentSlot.CHEST, game.enchanted(Items.DIAMOND_CHESTPLATE, ModEnchantRegister.BIG_STOMACH, 1));
            game.player.hurt(game.level.damageSources().generic(), 10.0F);
            assertEquals(13.0F, game.player.getHealth(), 1e-4F);
            reduction.set(0.5D);
            game.player.hurt(game.level.damageSources().generic(), 10.0F);
            // With a reduction of 0.5, health falls from 13 to 8, so 5 of the 10 damage got
            // through.
            assertEquals(8.0F, game.player.getHealth(), 1e-4F);
        } finally {
            // The default is restored in finally, so later tests see the normal reduction.
            reduction.set(reduction.getDefault());
        }
        game.server.halt();
    }
}
