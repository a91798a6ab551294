/*
 * Exercises three sword enchantments by starting a TestGame, swinging a player's sword at spawned
 * mobs and ticking the server, then reading back health, effects, attribute modifiers, sent
 * packets and the player's persistent data. Only The Result either kills a mob outright or leaves
 * plain damage plus a health penalty for the player. Inaccessible puts a timed effect on the mob
 * that speeds it up, pulls it back and kills it on expiry. Justice scales damage by a chosen mob
 * type and builds guilt that can make swings fail. The config object is static and shared, so
 * every test that changes a value resets it to its default in a finally block.
 */
package org.bririzo.more_enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeConfigSpec;

import org.bririzo.more_enchantment.Network.SyncJusticeGuiltPacket;
import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.enchant.enchant1.Inaccessible;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;
import org.junit.jupiter.api.Test;

/** Only The Result, Inaccessible, Justice: a player's sword hits, as the host runs them. */
class WeaponEnchantmentsTest {
    /**
     * Static and shared by all tests, so a value left changed would carry into later tests; that
     * is why changes are undone through restore.
     */
    private static final EnchantLogicConfig.Common CONFIG = EnchantLogicConfig.COMMON;

    private static CompoundTag modData(Player player) {
        // getCompound gives an empty compound when the key is absent, so a player with no mod data
        // reads guilt as 0.
        return player.getPersistentData().getCompound("more_enchantment");
    }

    /** Writes into the "more_enchantment" compound as SyncMobDataPacket and the hurt handler do. */
    private static void putModData(Player player, String key, Object value) {
        CompoundTag data = modData(player);
        if (value instanceof Integer i) {
            data.putInt(key, i);
        } else {
            // Any value that is neither Integer nor String fails this cast with a
            // ClassCastException.
            data.putString(key, (String) value);
        }
        // Putting the compound back stores it even when modData returned a new empty one that was
        // not yet attached.
        player.getPersistentData().put("more_enchantment", data);
    }

    private static Zombie zombie(TestGame game, double maxHealth) {
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 2, 0, 0);
        // The base max health is raised first because setHealth clamps to the current maximum; the
        // mob then starts at full health.
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
        zombie.setHealth((float) maxHealth);
        return zombie;
    }

    private static Holder<MobEffect> inaccessibleEffect() {
        return MobEffectRegister.INACCESSIBLE.getHolder().orElseThrow();
    }

    /** Moves the mob away before each tick; returns the ticks (from 1) after which it is back at x = 2. */
    private static List<Integer> pullTicks(TestGame game, LivingEntity mob, int ticks) {
        List<Integer> pulled = new ArrayList<>();
        for (int i = 1; i <= ticks; i++) {
            // Moving the mob to x = 6 before every tick means only ticks on which the effect pulls
            // it end at x = 2, so the list is the pull schedule.
            mob.setPos(6, 0, 0);
            game.tick(1);
            if (mob.getX() == 2) {
                pulled.add(i);
            }
        }
        return pulled;
    }

    private static long failures(ServerPlayer player) {
        // Counts every overlay chat packet carrying the failure text that was ever sent to this
        // player, so the count is cumulative across the test.
        return TestGame.sent(player, ClientboundSystemChatPacket.class).stream()
                .filter(p -> p.overlay() && p.content().getString().equals("无法下手")).count();
    }

    private static void setGuiltChance(double perGuilt, double max) {
        CONFIG.JusticeFailureChancePerGuilt.set(perGuilt);
        CONFIG.JusticeMaxFailureChance.set(max);
    }

    private static void restore(ForgeConfigSpec.ConfigValue<?>... values) {
        for (ForgeConfigSpec.ConfigValue<?> value : values) {
            reset(value);
        }
    }

    /**
     * The type parameter captures the wildcard so that set accepts the value from getDefault.
     */
    private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    @Test
    void onlyTheResultKillsWithinReachAndPunishesBeyond() {
        TestGame game = TestGame.start();
        // Level 2 reaches a mob with 40 max health; level 1 stops at 30, as the next test shows.
        game.player.setItemSlot(EquipmentSlot.MAINHAND, game.enchanted(Items.IRON_SWORD, ModEnchantRegister.ONLY_THE_RESULT, 2));
        LivingEntity enderman = game.spawn(EntityType.ENDERMAN, 2, 0, 0);
        assertEquals(40.0F, enderman.getMaxHealth());

        // The hit kills outright and costs the player nothing, so health stays at the full 20.
        game.player.attack(enderman);
        assertEquals(0.0F, enderman.getHealth());
        assertTrue(enderman.isRemoved(), "died through the death event");
        assertEquals(20.0F, game.player.getHealth());

        Zombie tough = zombie(game, 100);
        game.player.attack(tough);
        // Beyond reach the iron sword deals only its plain 6 damage (100 to 94), and the player's
        // health is set to 4.
        assertEquals(94.0F, tough.getHealth());
        assertEquals(4.0F, game.player.getHealth());
        game.server.halt();
    }

    @Test
    void onlyTheResultThresholdAndPenaltyBranch() {
        TestGame game = TestGame.start();
        game.player.setItemSlot(EquipmentSlot.MAINHAND, game.enchanted(Items.IRON_SWORD, ModEnchantRegister.ONLY_THE_RESULT, 1));
        try {
            Zombie atThreshold = zombie(game, 30);
            game.player.attack(atThreshold);
            // A max health exactly equal to the threshold still counts as within reach.
            assertTrue(atThreshold.isRemoved(), "20 x 1.5 = 30 still kills");

            game.player.setHealth(2);
            Zombie above = zombie(game, 31);
            game.player.attack(above);
            assertEquals(25.0F, above.getHealth());
            // The penalty sets health to 4 rather than subtracting, so a player on 2 gains health.
            assertEquals(4.0F, game.player.getHealth(), "health is set to 4, even upwards");

            // With the penalty switched off, a failed kill on a 31-health zombie leaves the player
            // untouched.
            CONFIG.OnlyResultEnableFailureHealthPenalty.set(false);
            game.player.setHealth(20);
            game.player.attack(zombie(game, 31));
            assertEquals(20.0F, game.player.getHealth());
        } finally {
            restore(CONFIG.OnlyResultEnableFailureHealthPenalty);
        }
        game.server.halt();
    }

    @Test
    void inaccessibleSpeedsUpPullsBackAndFinallyKills() {
        TestGame game = TestGame.start();
        game.player.setItemSlot(EquipmentSlot.MAINHAND, game.enchanted(Items.IRON_SWORD, ModEnchantRegister.INACCESSIBLE, 3));
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 2, 0, 0);

        game.player.attack(zombie);
        MobEffectInstance effect = zombie.getEffect(inaccessibleEffect());
        // Duration is 400 - 40 x 3 = 280 ticks, and the amplifier is the level minus one.
        assertEquals(280, effect.getDuration());
        assertEquals(2, effect.getAmplifier());
        assertEquals(new AttributeModifier(Inaccessible.SPEED_MODIFIER_ID, 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                zombie.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(Inaccessible.SPEED_MODIFIER_ID));
        assertEquals(new AttributeModifier(Inaccessible.ATTACK_MODIFIER_ID, 3.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                zombie.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(Inaccessible.ATTACK_MODIFIER_ID));

        // A second hit 10 ticks later must restart the duration at 280 without stacking the
        // modifiers.
        game.tick(10);
        game.player.attack(zombie);
        assertEquals(280, zombie.getEffect(inaccessibleEffect()).getDuration(), "refreshed");
        // Zombie base speed 0.23 with one +20% base multiplier gives 0.276; attack 3 with +300%
        // gives 12, so the second hit did not add another modifier.
        assertEquals(0.23 * 1.2, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(3.0 * 4.0, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9, "one +300%, not two");

        // The pull interval at level 3 is 40 - 4 x 3 = 28, so across 30 ticks the pulls fall on
        // ticks 1 and 29.
        assertEquals(List.of(1, 29), pullTicks(game, zombie, 30));
        // 30 + 249 = 279 ticks since the refresh, one short of the 280-tick duration, so the
        // zombie must still be alive.
        game.tick(249);
        assertTrue(zombie.isAlive());
        // On tick 280 the effect ends: the zombie dies, both modifiers are removed, a real (not
        // visual-only) lightning bolt strikes at its x, and the end sound is played to the player.
        game.tick(1);

        assertFalse(zombie.hasEffect(inaccessibleEffect()));
        assertTrue(zombie.isRemoved());
        assertEquals(0.0F, zombie.getHealth());
        assertTrue(zombie.getAttribute(Attributes.MOVEMENT_SPEED).getModifiers().isEmpty());
        assertTrue(zombie.getAttribute(Attributes.ATTACK_DAMAGE).getModifiers().isEmpty());
        assertTrue(StreamSupport.stream(game.level.getAllEntities().spliterator(), false)
                .anyMatch(e -> e instanceof LightningBolt bolt && !bolt.isVisualOnly() && e.getX() == zombie.getX()));
        assertTrue(TestGame.sounds(game.player).contains("more_enchantment:end_sound"));
        game.server.halt();
    }

    @Test
    void inaccessibleDurationAndPullIntervalByLevelAndBossExemption() {
        TestGame game = TestGame.start();
        // level, duration, pull interval (defaults: 400 - 40 x level, 40 - 4 x level; levels above 5 count as 5)
        for (int[] row : new int[][] {{1, 360, 36}, {5, 200, 20}, {7, 200, 20}}) {
            // Each row spawns a new zombie and discards it after, so the rows do not affect one
            // another.
            game.player.setItemSlot(EquipmentSlot.MAINHAND, game.enchanted(Items.IRON_SWORD, ModEnchantRegister.INACCESSIBLE, row[0]));
            Zombie zombie = game.spawn(EntityType.ZOMBIE, 2, 0, 0);
            game.player.attack(zombie);
            MobEffectInstance effect = zombie.getEffect(inaccessibleEffect());
            assertEquals(row[1], effect.getDuration(), "level " + row[0]);
            assertEquals(Math.min(row[0], 5) - 1, effect.getAmplifier());
            // Level 1 has interval 36, so pulls fall on ticks 1, 37 and 73; levels 5 and 7 both
            // use interval 20 (ticks 1, 21, 41).
            assertEquals(List.of(1, 1 + row[2], 1 + 2 * row[2]), pullTicks(game, zombie, 1 + 2 * row[2]), "level " + row[0]);
            zombie.discard();
        }

        game.player.setItemSlot(EquipmentSlot.MAINHAND, game.enchanted(Items.IRON_SWORD, ModEnchantRegister.INACCESSIBLE, 3));
        // These three boss types get neither the effect nor any modifier from a hit.
        for (EntityType<? extends LivingEntity> type : List.of(EntityType.ENDER_DRAGON, EntityType.WITHER, EntityType.ELDER_GUARDIAN)) {
            LivingEntity boss = game.spawn(type, 2, 0, 0);
            game.player.attack(boss);
            assertFalse(boss.hasEffect(inaccessibleEffect()), type.toString());
            assertTrue(boss.getAttribute(Attributes.MOVEMENT_SPEED).getModifiers().isEmpty(), type.toString());
            assertTrue(boss.getAttribute(Attributes.ATTACK_DAMAGE).getModifiers().isEmpty(), type.toString());
        }
        game.server.halt();
    }

    @Test
    void justiceTriplesOnTargetHalvesWithGuiltOnOthersAndGuiltSpoilsSwings() {
        TestGame game = TestGame.start();
        game.player.setItemSlot(EquipmentSlot.MAINHAND, game.enchanted(Items.IRON_SWORD, ModEnchantRegister.JUSTICE, 1));
        // The chosen type is stored as a registry id string under "selected_mob_id".
        putModData(game.player, "selected_mob_id", "minecraft:zombie");
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 2, 0, 0);
        Cow cow = game.spawn(EntityType.COW, -2, 0, 0);
        // Packets sent before the test's hits are counted so only the new sync is measured.
        int syncs = TestGame.sent(game.player, SyncJusticeGuiltPacket.class).size();

        game.player.attack(zombie);
        // On the chosen type the damage triples: 6 x 3 = 18, leaving the zombie at 20 - 18 = 2.
        assertEquals(2.0F, zombie.getHealth());
        game.player.attack(cow);
        // Off target the damage halves to 3 (10 to 7), and the hit adds one guilt.
        assertEquals(7.0F, cow.getHealth());
        assertEquals(1, modData(game.player).getInt("justice_guilt"));
        // Raising guilt sends exactly one sync packet; after a tick the client's own player data
        // shows the same guilt.
        assertEquals(syncs + 1, TestGame.sent(game.player, SyncJusticeGuiltPacket.class).size());
        game.tick(1);
        assertEquals(1, modData(game.client.player).getInt("justice_guilt"));

        // Failure chance = guilt 1 x 1.0, capped at 1.0, so the next swing always fails.
        setGuiltChance(1.0, 1.0);
        try {
            // The failed swing deals no damage and sends the failure overlay, which the client
            // shows after one tick.
            game.player.attack(zombie);
            assertEquals(2.0F, zombie.getHealth());
            assertEquals(1, failures(game.player));
            game.tick(1);
            assertEquals("无法下手", game.client.overlayMessage().getString());
        } finally {
            restore(CONFIG.JusticeFailureChancePerGuilt, CONFIG.JusticeMaxFailureChance);
        }
        game.server.halt();
    }

    @Test
    void justiceAppliesOnlyWithJusticeAndAChosenTypeAndMatchesTheExactType() {
        TestGame game = TestGame.start();
        game.player.setItemSlot(EquipmentSlot.MAINHAND, game.enchanted(Items.IRON_SWORD, ModEnchantRegister.JUSTICE, 1));
        Cow cow = game.spawn(EntityType.COW, 2, 0, 0);
        game.player.attack(cow);
        // Without a chosen type the sword deals plain damage, 10 - 6 = 4.
        assertEquals(4.0F, cow.getHealth(), "no target chosen: plain damage");
        putModData(game.player, "selected_mob_id", "Not An Id!");
        cow = game.spawn(EntityType.COW, 2, 0, 0);
        game.player.attack(cow);
        assertEquals(4.0F, cow.getHealth(), "a target that does not parse: plain damage");
        // Neither the missing nor the unparseable id adds guilt.
        assertEquals(0, modData(game.player).getInt("justice_guilt"));

        putModData(game.player, "selected_mob_id", "minecraft:zombie");
        LivingEntity skeleton = game.spawn(EntityType.SKELETON, 2, 0, 0);
        game.player.attack(skeleton);
        // The match is by exact type, so a skeleton is off target: 3 damage (20 to 17) and one
        // guilt.
        assertEquals(17.0F, skeleton.getHealth(), "another monster is not the target");
        assertEquals(1, modData(game.player).getInt("justice_guilt"));

        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 2, 0, 0);
        game.player.attack(zombie);
        game.player.attack(game.spawn(EntityType.COW, 2, 0, 0));
        // A plain sword deals its plain 6 damage even to the chosen type, and hitting a cow adds
        // no guilt.
        assertEquals(14.0F, zombie.getHealth(), "a sword without Justice");
        assertEquals(1, modData(game.player).getInt("justice_guilt"));
        game.server.halt();
    }

    @Test
    void guiltRollIsCappedAndTakenOncePerMeleeHit() {
        TestGame game = TestGame.start();
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 2, 0, 0);
        Cow cow = game.spawn(EntityType.COW, -2, 0, 0);
        try {
            setGuiltChance(1.0, 1.0);
            game.player.attack(zombie);
            // The roll applies even without Justice, but guilt 0 makes the chance 0, so the swing
            // lands: 20 - 6 = 14.
            assertEquals(14.0F, zombie.getHealth(), "no guilt, no roll");

            putModData(game.player, "justice_guilt", 2);
            setGuiltChance(1.0, 0.0);
            game.player.attack(zombie);
            // Chance min(2 x 1.0, 0.0) = 0, so the swing lands: 14 - 6 = 8.
            assertEquals(8.0F, zombie.getHealth(), "capped at the maximum chance 0");
            setGuiltChance(0.5, 1.0);
            game.player.attack(zombie);
            // Chance min(2 x 0.5, 1.0) = 1, so the swing fails and health stays 8.
            assertEquals(8.0F, zombie.getHealth(), "0.5 x guilt 2 = 1");
            assertEquals(1, failures(game.player));

            // The swing's own hurt is not rolled again in the same tick ...
            setGuiltChance(0.0, 1.0);
            // This swing rolls with chance 0 and lands, leaving the zombie at 2.
            game.player.attack(zombie);
            setGuiltChance(1.0, 1.0);
            // This hurt comes on the same tick and to the same target as the swing, so it is not
            // rolled and deals its 1 damage (2 to 1).
            zombie.hurt(game.level.damageSources().playerAttack(game.player), 1);
            assertEquals(1.0F, zombie.getHealth());
            // ... but other hurts are: another target, or the same one on a later tick.
            cow.hurt(game.level.damageSources().playerAttack(game.player), 1);
            // A hurt to another target is rolled at chance 1 and fails, so the cow keeps all 10
            // health.
            assertEquals(10.0F, cow.getHealth());
            game.tick(1);
            zombie.hurt(game.level.damageSources().playerAttack(game.player), 1);
            // After a tick the same zombie is rolled again and the hurt fails, giving the third
            // failure overall.
            assertEquals(1.0F, zombie.getHealth());
            assertEquals(3, failures(game.player));
        } finally {
            restore(CONFIG.JusticeFailureChancePerGuilt, CONFIG.JusticeMaxFailureChance);
        }
        game.server.halt();
    }

    @Test
    void guiltResetsForEveryPlayerOnTheConfiguredTickOnly() {
        TestGame game = TestGame.start();
        // A second player checks that the reset covers every player, not only the test's main
        // player.
        ServerPlayer alex = game.server.getPlayerList().placeNewPlayer("Alex");
        putModData(game.player, "justice_guilt", 3);
        putModData(alex, "justice_guilt", 5);
        CONFIG.JusticeGuiltResetTimeOfDay.set(6000);
        try {
            // Crossing the day boundary and then reaching 5999 of the next day both leave guilt
            // untouched, so only the configured time of day triggers the reset.
            game.level.setDayTime(23999);
            game.tick(1);
            game.level.setDayTime(24000 + 5998);
            game.tick(1);
            assertEquals(3, modData(game.player).getInt("justice_guilt"));
            assertEquals(5, modData(alex).getInt("justice_guilt"));
            int syncs = TestGame.sent(alex, SyncJusticeGuiltPacket.class).size();

            // This tick reaches time of day 6000, clearing guilt for both players and sending Alex
            // one sync packet.
            game.tick(1);
            assertEquals(0, modData(game.player).getInt("justice_guilt"));
            assertEquals(0, modData(alex).getInt("justice_guilt"));
            assertEquals(syncs + 1, TestGame.sent(alex, SyncJusticeGuiltPacket.class).size());
        } finally {
            restore(CONFIG.JusticeGuiltResetTimeOfDay);
        }
        game.server.halt();
    }
}
