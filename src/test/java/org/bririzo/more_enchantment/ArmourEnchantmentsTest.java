/*
 * JUnit tests for four armour enchantments, each starting its own TestGame and halting its server
 * at the end. Helpers equip the enchanted piece, hurt Steve, read the speed modifier, probe
 * whether a mob may take a target, start a bread meal, filter sent sound packets by path, and
 * check the World effect. Tests that change config values restore them to their defaults in a
 * finally block, so later tests always start from defaults.
 */
package org.bririzo.more_enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;
import org.junit.jupiter.api.Test;

/** Attention Less, Transparents, Big Stomach, The World's passive freeze (Sleepy is in SleepyTest). */
class ArmourEnchantmentsTest {
    /**
     * The modifier id the test looks up on MOVEMENT_SPEED to find the speed bonus.
     */
    private static final ResourceLocation ATTENTION_SPEED =
            ResourceLocation.fromNamespaceAndPath("more_enchantment", "attention_less_speed");
    private static final EnchantLogicConfig.Common CONFIG = EnchantLogicConfig.COMMON;

    /** Attention Less on a helmet, the others on a chestplate. */
    private static void wear(TestGame game, LivingEntity entity, ResourceKey<Enchantment> key, int level) {
        // A reference comparison is enough here because callers always pass the same
        // ModEnchantRegister constant.
        boolean head = key == ModEnchantRegister.ATTENTION_LESS;
        entity.setItemSlot(head ? EquipmentSlot.HEAD : EquipmentSlot.CHEST,
                game.enchanted(head ? Items.DIAMOND_HELMET : Items.DIAMOND_CHESTPLATE, key, level));
    }

    private static void hurtSteve(TestGame game, float amount) {
        game.player.hurt(game.level.damageSources().generic(), amount);
    }

    private static AttributeModifier speedBonus(LivingEntity entity) {
        return entity.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(ATTENTION_SPEED);
    }

    /** Clears the mob's target, then lets it try to take the player: true when the change is allowed. */
    private static boolean mayTarget(Mob mob, Player player) {
        // Clearing first means the returned target shows whether this particular setTarget was
        // accepted, not a target left over from before.
        mob.setTarget(null);
        mob.setTarget(player);
        return mob.getTarget() == player;
    }

    /** Steve starts eating a bread from these bars; it is eaten after 32 ticks. */
    private static void startEating(TestGame game, int food, float saturation) {
        game.player.getFoodData().setFoodLevel(food);
        game.player.getFoodData().setSaturation(saturation);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BREAD));
        game.player.startUsingItem(InteractionHand.MAIN_HAND);
    }

    private static List<ClientboundSoundPacket> sounds(ServerPlayer player, String path) {
        // Only the sound's path is compared, so a sound with the same path in any namespace
        // counts.
        return TestGame.sent(player, ClientboundSoundPacket.class).stream()
                .filter(s -> s.getSound().value().getLocation().getPath().equals(path)).toList();
    }

    private static boolean frozen(LivingEntity entity) {
        // orElseThrow fails the test outright if the World effect is not registered.
        return entity.hasEffect(MobEffectRegister.World.getHolder().orElseThrow());
    }

    private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) {
        // Writes the spec's default value back into the live config.
        value.set(value.getDefault());
    }

    @Test
    void attentionLessSpeedsUpNearbyEntitiesUntilTheHelmetComesOff() {
        TestGame game = TestGame.start();
        wear(game, game.player, ModEnchantRegister.ATTENTION_LESS, 1);
        Zombie near = game.spawn(EntityType.ZOMBIE, 12, 0, 0);
        Zombie far = game.spawn(EntityType.ZOMBIE, 15, 0, 0);

        // Nothing after 99 ticks and a bonus on the 100th shows the check runs every 100 ticks.
        game.tick(99);
        assertNull(speedBonus(near), "checked every 100 ticks");
        game.tick(1);
        AttributeModifier bonus = speedBonus(near);
        assertNotNull(bonus);
        // The expected amount is the zombie's base speed of 0.23 times a bonus of 0.3, added as a
        // flat value.
        assertEquals(0.23 * 0.3, bonus.amount(), 1e-9);
        assertEquals(AttributeModifier.Operation.ADD_VALUE, bonus.operation());
        // The zombie at 15 blocks is out of reach while the one at 12 is in.
        assertNull(speedBonus(far));

        game.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        game.tick(99);
        assertNotNull(speedBonus(near));
        // Once the helmet is off, the bonus stays until the next 100-tick check removes it.
        game.tick(1);
        assertNull(speedBonus(near));
        game.server.halt();
    }

    @Test
    void attentionLessReachesABoxAndKeepsAModifierItCannotClean() {
        TestGame game = TestGame.start();
        try {
            wear(game, game.player, ModEnchantRegister.ATTENTION_LESS, 1);
            Zombie zombie = game.spawn(EntityType.ZOMBIE, 5, 0, 0);
            Cow corner = game.spawn(EntityType.COW, 11, 0, 11);
            game.tick(100);
            // The corner cow is about 15.6 blocks away, farther than the unreached zombie, so the
            // reach is a box rather than a sphere.
            assertNotNull(speedBonus(corner), "a box: 15.6 blocks away on the diagonal");

            // Cleaning reaches 20 blocks: a mob that left that box keeps its bonus.
            zombie.moveTo(25, 0, 0, 0, 0);
            game.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
            game.tick(100);
            assertNotNull(speedBonus(zombie));
            assertNull(speedBonus(corner));

            // With nothing cleaned, an existing modifier is kept even when the bonus changes.
            zombie.moveTo(5, 0, 0, 0, 0);
            // With a cleanup radius of 0 nothing gets cleaned. The zombie keeps its 0.23 × 0.3
            // modifier, while the cow, whose modifier was cleaned earlier, gets a new one with the
            // new bonus of 1.0.
            CONFIG.AttentionLessCleanupRadius.set(0.0D);
            CONFIG.AttentionLessSpeedBonus.set(1.0D);
            wear(game, game.player, ModEnchantRegister.ATTENTION_LESS, 1);
            game.tick(100);
            assertEquals(0.23 * 0.3, speedBonus(zombie).amount(), 1e-9, "kept as it was");
            assertEquals(0.2 * 1.0, speedBonus(corner).amount(), 1e-9, "a new one takes the new bonus");
            reset(CONFIG.AttentionLessCleanupRadius);
            game.tick(100);
            // After the radius is restored, the next check removes the old modifier and adds 0.23
            // × 1.0.
            assertEquals(0.23 * 1.0, speedBonus(zombie).amount(), 1e-9, "cleaned, then added anew");
        } finally {
            reset(CONFIG.AttentionLessCleanupRadius);
            reset(CONFIG.AttentionLessSpeedBonus);
            game.server.halt();
        }
    }

    @Test
    void transparentsHidesThePlayerUntilHeHitsTheMob() {
        TestGame game = TestGame.start();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 3, 0, 0);
        // Before the armour is on, the zombie takes Steve as a target normally.
        zombie.setTarget(game.player);
        assertSame(game.player, zombie.getTarget());

        wear(game, game.player, ModEnchantRegister.TRANSPARENTS, 1);
        game.tick(1);
        assertNull(zombie.getTarget(), "lost on the mob's tick");
        zombie.setTarget(game.player);
        assertNull(zombie.getTarget(), "the change is cancelled");

        // Hitting the mob opens an exception that lets it target Steve again.
        game.player.attack(zombie);
        assertSame(game.player, zombie.getTarget(), "a hit makes it retaliate");
        game.tick(20);
        assertSame(game.player, zombie.getTarget());

        // Losing the target ends the exception, so the next attempt is cancelled again.
        zombie.setTarget(null);
        game.tick(1);
        zombie.setTarget(game.player);
        assertNull(zombie.getTarget(), "the exception ended with the lost target");
        game.server.halt();
    }

    @Test
    void transparentsRetaliationEndsOnDeathOrLogoutAndSparesFriendlyMobs() {
        TestGame game = TestGame.start();
        wear(game, game.player, ModEnchantRegister.TRANSPARENTS, 1);
        Cow cow = game.spawn(EntityType.COW, 2, 0, 0);
        cow.setTarget(game.player);
        game.tick(5);
        // Five ticks pass and the cow keeps its target.
        assertSame(game.player, cow.getTarget(), "friendly mobs are not touched");

        // The mob dies.
        Zombie dying = game.spawn(EntityType.ZOMBIE, 3, 0, 0);
        game.player.attack(dying);
        assertTrue(mayTarget(dying, game.player));
        // Killing the mob ends the exception its hit had opened.
        dying.kill();
        assertFalse(mayTarget(dying, game.player), "the mob died");

        // The player dies and respawns.
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 3, 0, 2);
        game.player.attack(zombie);
        // 100 damage is well past Steve's health, so he dies. respawn returns a new ServerPlayer,
        // and the zombie may not target it.
        hurtSteve(game, 100.0F);
        ServerPlayer respawned = game.server.getPlayerList().respawn(game.player, false);
        wear(game, respawned, ModEnchantRegister.TRANSPARENTS, 1);
        assertFalse(mayTarget(zombie, respawned), "the player died");

        // Another player logs out.
        ServerPlayer alex = game.server.getPlayerList().placeNewPlayer("Alex");
        wear(game, alex, ModEnchantRegister.TRANSPARENTS, 1);
        Zombie other = game.spawn(EntityType.ZOMBIE, -3, 0, 0);
        alex.attack(other);
        assertTrue(mayTarget(other, alex));
        // Removing Alex from the player list ends the exception he opened.
        game.server.getPlayerList().remove(alex);
        assertFalse(mayTarget(other, alex), "the player logged out");
        game.server.halt();
    }

    @Test
    void bigStomachShrinksMealsAndAbsorbsHitsWithTheChestplate() {
        TestGame game = TestGame.start();
        wear(game, game.player, ModEnchantRegister.BIG_STOMACH, 1);
        startEating(game, 10, 2.0F);
        game.tick(32);
        // One packet of each of the two sounds is expected for one adjusted meal.
        assertEquals(1, sounds(game.player, "weizhenzhu").size());
        assertEquals(13, game.player.getFoodData().getFoodLevel(), "10 + floor(5 x 0.7)");
        assertEquals(2.0F + 6.0F * 0.7F, game.player.getFoodData().getSaturationLevel(), 1e-5);
        assertEquals(13, game.client.player.getFoodData().getFoodLevel(), "synced to the client");
        assertEquals(1, sounds(game.player, "jianfei").size());

        wear(game, game.player, ModEnchantRegister.BIG_STOMACH, 3);
        startEating(game, 10, 2.0F);
        game.tick(32);
        // At level III the meal leaves food and saturation where they started.
        assertEquals(10, game.player.getFoodData().getFoodLevel(), "level III restores the start values");
        assertEquals(2.0F, game.player.getFoodData().getSaturationLevel());
        // After two adjusted meals, exactly two health packets have been sent in all.
        assertEquals(2, TestGame.sent(game.player, ClientboundSetHealthPacket.class).size());
        assertEquals(2, sounds(game.player, "jianfei").size());

        wear(game, game.player, ModEnchantRegister.BIG_STOMACH, 2);
        // At level II, half of a 10 hit is absorbed: health falls from 20 to 15 and the chestplate
        // takes 5 durability damage.
        hurtSteve(game, 10.0F);
        assertEquals(15.0F, game.player.getHealth());
        assertEquals(5, game.player.getItemBySlot(EquipmentSlot.CHEST).getDamageValue());
        assertEquals(1.5F, sounds(game.player, "bigstomach").get(0).getVolume());
        game.server.halt();
    }

    @Test
    void bigStomachLevelTiersCapsAndAMealStartedWithoutIt() {
        TestGame game = TestGame.start();
        wear(game, game.player, ModEnchantRegister.BIG_STOMACH, 2);
        startEating(game, 10, 2.0F);
        game.tick(32);
        // Level II keeps 50 %, so food goes 10 + floor(2.5) = 12 and saturation 2 + 3 = 5.
        assertEquals(12, game.player.getFoodData().getFoodLevel(), "10 + floor(5 x 0.5)");
        assertEquals(5.0F, game.player.getFoodData().getSaturationLevel(), 1e-5);

        wear(game, game.player, ModEnchantRegister.BIG_STOMACH, 1);
        startEating(game, 18, 17.0F);
        game.tick(32);
        // Food 18 + 3 = 21 is capped at 20, and saturation 17 + 4.2 = 21.2 is capped at that food
        // level of 20.
        assertEquals(20, game.player.getFoodData().getFoodLevel(), "18 + 3 is capped at 20");
        assertEquals(20.0F, game.player.getFoodData().getSaturationLevel(), "21.2 is capped at the food level");

        // Started without Big Stomach: no snapshot, so the plain meal stands.
        game.player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        startEating(game, 10, 2.0F);
        wear(game, game.player, ModEnchantRegister.BIG_STOMACH, 1);
        game.tick(32);
        assertEquals(15, game.player.getFoodData().getFoodLevel());
        assertEquals(8.0F, game.player.getFoodData().getSaturationLevel());
        assertEquals(2, sounds(game.player, "jianfei").size());

        // Hits: level I takes 30 %, level III all of it.
        game.player.setHealth(20.0F);
        // At level I, 3 of the 10 damage is absorbed: health falls from 20 to 13 and the
        // chestplate takes 3 damage.
        hurtSteve(game, 10.0F);
        assertEquals(13.0F, game.player.getHealth(), 1e-5);
        assertEquals(3, game.player.getItemBySlot(EquipmentSlot.CHEST).getDamageValue());
        // wear equips a new chestplate, so its 10 damage comes from absorbing the whole hit and
        // health stays at 13.
        wear(game, game.player, ModEnchantRegister.BIG_STOMACH, 3);
        hurtSteve(game, 10.0F);
        assertEquals(13.0F, game.player.getHealth(), 1e-5);
        assertEquals(10, game.player.getItemBySlot(EquipmentSlot.CHEST).getDamageValue());
        List<Float> volumes = sounds(game.player, "bigstomach").stream().map(ClientboundSoundPacket::getVolume).toList();
        assertEquals(List.of(0.8F, 1.8F), volumes);
        game.server.halt();
    }

    @Test
    void theWorldFreezesTheAttackerForFiveSeconds() {
        TestGame game = TestGame.start();
        // Level 19 (above the max of 3) gives the chance 0.05 + 0.05 x 19 = 1.0.
        wear(game, game.player, ModEnchantRegister.MINECRAFT_THE_WORLD, 19);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 1, 0, 0);
        // Motion is set before the hit so the freeze has something to save and later restore.
        zombie.setDeltaMovement(0.2D, 0.0D, 0.1D);
        zombie.doHurtTarget(game.player);

        assertTrue(frozen(zombie));
        // A duration of 100 ticks is the five seconds in the test name.
        assertEquals(100, zombie.getEffect(MobEffectRegister.World.getHolder().orElseThrow()).getDuration());
        assertEquals(Vec3.ZERO, zombie.getDeltaMovement());
        assertTrue(zombie.isNoAi());
        game.tick(99);
        assertTrue(frozen(zombie));
        // The X position is unchanged after 99 ticks, so the zombie did not move while frozen.
        assertEquals(1.0D, zombie.getX());

        game.tick(1);
        assertFalse(frozen(zombie));
        assertFalse(zombie.isNoAi());
        // On the tick the effect ends, the restored motion of 0.2 and 0.1 moves the zombie from
        // (1, 0) to (1.2, 0.1).
        assertEquals(1.2D, zombie.getX(), 1e-9, "the saved motion is back");
        assertEquals(0.1D, zombie.getZ(), 1e-9);
        game.server.halt();
    }

    @Test
    void theWorldNeverFreezesPlayersProjectilesOrWhitelistedTypes() {
        TestGame game = TestGame.start();
        try {
            wear(game, game.player, ModEnchantRegister.MINECRAFT_THE_WORLD, 19);
            ServerPlayer alex = game.server.getPlayerList().placeNewPlayer("Alex");
            alex.attack(game.player);
            assertFalse(frozen(alex), "players are never frozen");

            LivingEntity skeleton = game.spawn(EntityType.SKELETON, 5, 0, 0);
            Arrow arrow = game.spawn(EntityType.ARROW, 1, 1, 0);
            arrow.setOwner(skeleton);
            // The arrow is the direct attacker and the skeleton only its owner, so the skeleton is
            // not frozen.
            game.player.hurt(game.level.damageSources().arrow(arrow, skeleton), 2.0F);
            assertFalse(frozen(skeleton), "only a living direct attacker");

            OtherMiscEnchantConfig.COMMON.TheWorldFreezeEntityWhitelist.set(List.of("minecraft:zombie"));
            Zombie zombie = game.spawn(EntityType.ZOMBIE, 1, 0, 0);
            zombie.doHurtTarget(game.player);
            assertFalse(frozen(zombie), "whitelisted");
            // With the zombie on both lists, the blacklist wins and the zombie freezes.
            OtherMiscEnchantConfig.COMMON.TheWorldFreezeEntityBlacklist.set(List.of("minecraft:zombie"));
            zombie.doHurtTarget(game.player);
            assertTrue(frozen(zombie), "also blacklisted");

            // With the chestplate gone there is no freeze chance at all.
            game.player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
            Zombie plain = game.spawn(EntityType.ZOMBIE, -1, 0, 0);
            plain.doHurtTarget(game.player);
            assertFalse(frozen(plain), "no The World, no chance");
        } finally {
            reset(OtherMiscEnchantConfig.COMMON.TheWorldFreezeEntityWhitelist);
            reset(OtherMiscEnchantConfig.COMMON.TheWorldFreezeEntityBlacklist);
            game.server.halt();
        }
    }
}
