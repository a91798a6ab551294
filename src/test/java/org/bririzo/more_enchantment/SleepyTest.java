/*
 * Drives a TestGame server tick by tick to check the Sleepy boots, reading the player's persistent
 * "more_enchantment" compound, effects, attributes and the client's jump key binding.
 * startWithSleepy equips the boots and moves the trigger window start to 1000, and triggerNextTick
 * forces a firing by writing the coming tick's time of day as the stored trigger time. The config
 * values live in the shared EnchantLogicConfig.COMMON, so a value one test sets stays set for
 * later tests. That is why every test runs finish in its finally block: it resets the five config
 * values, wakes the player, gives the client one tick and halts the server.
 */
package org.bririzo.more_enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeConfigSpec;

import org.bririzo.more_enchantment.Keying.MyKey;
import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;
import org.junit.jupiter.api.Test;

/** Sleepy: the daily drowsy spell, falling asleep when still, waking on damage, the client's jump key. */
class SleepyTest {
    /**
     * Shared across every test in the run, so any value set here must be put back by finish.
     */
    private static final EnchantLogicConfig.Common CONFIG = EnchantLogicConfig.COMMON;
    /**
     * Compared by equality with each message the player received; hints counts only the exact
     * matches, so other chat lines never affect the counts.
     */
    private static final String HINT = "\u93bc\u4fe0Z...";

    /** Steve wears Sleepy boots; the window starts at 1000 so no time drawn on the first tick is due at once. */
    private static TestGame startWithSleepy() {
        TestGame game = TestGame.start();
        CONFIG.SleepyRandomTriggerStartTimeOfDay.set(1000);
        game.player.setItemSlot(EquipmentSlot.FEET, game.enchanted(Items.DIAMOND_BOOTS, ModEnchantRegister.SLEEPY, 1));
        return game;
    }

    private static CompoundTag modData(ServerPlayer player) {
        // When the tag is absent, getCompound returns a fresh empty compound that is not attached
        // to the player, so any write to it must be stored back.
        return player.getPersistentData().getCompound("more_enchantment");
    }

    private static int nextTriggerTime(ServerPlayer player) {
        // getInt yields 0 while no trigger time has been stored yet.
        return modData(player).getInt("sleepy_next_trigger_time");
    }

    /** Stores the next trigger time as the coming tick's time of day, then ticks once. */
    private static void triggerNextTick(TestGame game) {
        CompoundTag data = modData(game.player);
        // The +1 aims at the tick about to run, and the modulo keeps the value a time of day: at
        // day time 1500 it stores 1501, and at 23999 it wraps to 0.
        data.putInt("sleepy_next_trigger_time", (int) ((game.level.getDayTime() + 1) % 24000L));
        // Needed because the compound from modData may be a detached copy when the key was
        // missing; without this put the forced time would be lost.
        game.player.getPersistentData().put("more_enchantment", data);
        game.tick(1);
    }

    private static Holder<MobEffect> drowsy() {
        return MobEffectRegister.SLEEPY.getHolder().orElseThrow();
    }

    private static Holder<MobEffect> sleeping() {
        return MobEffectRegister.SLEEPING.getHolder().orElseThrow();
    }

    private static boolean sleepy(ServerPlayer player) {
        return player.hasEffect(drowsy());
    }

    private static boolean asleep(ServerPlayer player) {
        return player.hasEffect(sleeping());
    }

    private static long hints(ServerPlayer player) {
        return TestGame.messages(player).stream().filter(HINT::equals).count();
    }

    private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) {
        // Generic so one method reference can reset config values of different types in the list
        // in finish.
        value.set(value.getDefault());
    }

    /** Puts the configs back, wakes the player and lets the client put its own jump key back. */
    private static void finish(TestGame game) {
        List.of(CONFIG.SleepyRandomTriggerStartTimeOfDay, CONFIG.SleepyRandomTriggerEndTimeOfDay, CONFIG.SleepyDailyTriggerLimit,
                CONFIG.SleepyRequiredStationaryTicks, CONFIG.SleepySleepingDurationTicks).forEach(SleepyTest::reset);
        // Removing the sleeping effect alone is not enough for the key binding; the following tick
        // lets the client notice the player is awake and swap its jump key back.
        game.player.removeEffect(sleeping());
        game.tick(1);
        game.server.halt();
    }

    @Test
    void sleepyPlayerFallsAsleepStandingStillAndWakesWhenHit() {
        TestGame game = startWithSleepy();
        try {
            // Read before anything runs, so the last assertion can check that the binding is
            // restored to exactly this key.
            var ownJumpKey = game.client.options.keyJump.getKey();
            // The first tick draws and stores the day's random trigger time.
            game.tick(1);
            int triggerTime = nextTriggerTime(game.player);
            // With start 1000 and the default end, any drawn time must fall in 1000..23999.
            assertTrue(triggerTime >= 1000 && triggerTime <= 23999, "one random time in the window");
            // Setting the day time one short of the trigger makes the following tick land on it.
            game.level.setDayTime(triggerTime - 1);
            game.tick(1);
            assertTrue(sleepy(game.player));
            assertEquals(2000, game.player.getEffect(drowsy()).getDuration());

            // The first still tick after the drowsy effect starts sends one hint; with one every
            // 40 ticks, still ticks 1, 41 and 81 give the 3 hints counted after 119 ticks.
            game.tick(1);
            assertEquals(1, hints(game.player), "the hint on the first still tick");
            game.tick(118);
            assertEquals(3, hints(game.player), "then every 40 ticks");
            assertFalse(asleep(game.player));
            // The 120th still tick puts the player to sleep: drowsy is swapped for sleeping,
            // blindness is added, speed drops to 0 and the flag is set.
            game.tick(1);
            assertTrue(asleep(game.player), "asleep after 120 still ticks");
            assertFalse(sleepy(game.player));
            assertEquals(72000, game.player.getEffect(sleeping()).getDuration());
            assertEquals(4, game.player.getEffect(MobEffects.BLINDNESS).getAmplifier());
            assertTrue(game.player.getPersistentData().getBoolean("is_sleeping"));
            assertEquals(0.0D, game.player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
            assertEquals(MyKey.SLEEPING_JUMP_KEY, game.client.options.keyJump.getKey(), "the client's jump key is F10");

            // Health starts at 10 so the healing shows: 14 on the first sleeping tick, unchanged
            // for 49 ticks, then 18 on the 50th.
            game.player.setHealth(10.0F);
            game.tick(1);
            assertEquals(14.0F, game.player.getHealth(), "4 health on the first sleeping tick");
            game.tick(49);
            assertEquals(14.0F, game.player.getHealth());
            game.tick(1);
            assertEquals(18.0F, game.player.getHealth(), "and 4 more every 50 ticks");

            // A zombie hit undoes everything on the server at once, speed back to 0.1; only the
            // client's key needs one more tick.
            Zombie zombie = game.spawn(EntityType.ZOMBIE, 1, 0, 0);
            zombie.doHurtTarget(game.player);
            assertFalse(asleep(game.player));
            assertFalse(game.player.hasEffect(MobEffects.BLINDNESS));
            assertFalse(game.player.getPersistentData().getBoolean("is_sleeping"));
            assertEquals(0.1D, game.player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
            game.tick(1);
            assertEquals(ownJumpKey, game.client.options.keyJump.getKey(), "the player's own jump key is back");
        } finally {
            finish(game);
        }
    }

    @Test
    void triggerTimeIsDrawnInsideTheWindowFromNowOn() {
        TestGame game = startWithSleepy();
        try {
            // Start and end may be given in either order: the window is 300..500.
            CONFIG.SleepyRandomTriggerStartTimeOfDay.set(500);
            CONFIG.SleepyRandomTriggerEndTimeOfDay.set(300);
            // While drowsy nothing fires, so each drawn time stays stored as drawn.
            game.player.addEffect(new MobEffectInstance(drowsy(), 2000));
            game.tick(1);
            int first = nextTriggerTime(game.player);
            assertTrue(first >= 300 && first <= 500, "drawn " + first);

            // A new day begun inside the window draws from now on.
            game.level.setDayTime(24000L + 449);
            game.tick(1);
            int second = nextTriggerTime(game.player);
            assertTrue(second >= 450 && second <= 500, "drawn " + second);

            // A day begun after the window is over: the range is empty and nothing fires.
            game.level.setDayTime(48000L + 600);
            game.tick(1);
            assertEquals(24000, nextTriggerTime(game.player));
            game.player.removeEffect(drowsy());
            game.level.setDayTime(48000L + 23990);
            game.tick(9);
            assertFalse(sleepy(game.player));
        } finally {
            finish(game);
        }
    }

    @Test
    void triggersRespectTheDailyLimitAndWaitWhileDrowsy() {
        TestGame game = startWithSleepy();
        try {
            // Two firings a day, so the second firing is also the last.
            CONFIG.SleepyDailyTriggerLimit.set(2);
            game.tick(1);
            triggerNextTick(game);
            assertTrue(sleepy(game.player));
            assertEquals(1, modData(game.player).getInt("sleepy_trigger_count"));
            assertTrue(nextTriggerTime(game.player) > game.level.getDayTime(), "the next time is later than now");

            // Due while still drowsy: not counted, the stored time kept, retried on later ticks.
            triggerNextTick(game);
            int due = (int) game.level.getDayTime();
            game.tick(1);
            assertEquals(1, modData(game.player).getInt("sleepy_trigger_count"));
            assertEquals(due, nextTriggerTime(game.player));
            // Once the effect is gone, the next tick fires on a stored time that has already
            // passed, so firing does not need an exact match.
            game.player.removeEffect(drowsy());
            game.tick(1);
            assertTrue(sleepy(game.player), "fires once the spell is over");
            assertEquals(2, modData(game.player).getInt("sleepy_trigger_count"));
            assertEquals(24000, nextTriggerTime(game.player), "nothing more after the last allowed one");

            // Even a forced time cannot fire a third time that day.
            game.player.removeEffect(drowsy());
            triggerNextTick(game);
            assertFalse(sleepy(game.player), "the daily limit is reached");

            // A limit of 0 turns random triggers off: not even a new day is recorded.
            CONFIG.SleepyDailyTriggerLimit.set(0);
            game.level.setDayTime(24000L);
            game.tick(5);
            // getLong reads 0 when the key is absent, so this shows no day was recorded for day 1.
            assertEquals(0L, modData(game.player).getLong("sleepy_trigger_day"));
            assertFalse(sleepy(game.player));
        } finally {
            finish(game);
        }
    }

    @Test
    void movingMoreThanTheToleranceRestartsTheCount() {
        TestGame game = startWithSleepy();
        try {
            game.tick(1);
            triggerNextTick(game);
            // 60 still ticks, half of the 120 needed.
            game.tick(60);
            // Moving by 0.011 blocks restarts the stillness count.
            game.player.setPos(0.011D, 0.0D, 0.0D);
            game.tick(60);
            assertFalse(asleep(game.player), "the count restarted after the 0.011 step");
            // A further 0.009 blocks stays within tolerance, so the count carries on and the
            // player sleeps after one more tick.
            game.player.setPos(0.02D, 0.0D, 0.0D);
            game.tick(60);
            assertFalse(asleep(game.player));
            game.tick(1);
            assertTrue(asleep(game.player), "a 0.009 step is within the tolerance");
        } finally {
            finish(game);
        }
    }

    @Test
    void anyDamageOrTheEndOfSleepWakesThePlayer() {
        TestGame game = startWithSleepy();
        try {
            // One still tick to fall asleep and 60 ticks of sleep keep this test short.
            CONFIG.SleepyRequiredStationaryTicks.set(1);
            CONFIG.SleepySleepingDurationTicks.set(60);
            game.tick(1);
            triggerNextTick(game);
            game.tick(1);
            assertTrue(asleep(game.player));
            // Generic damage has no attacker, yet it still wakes the player.
            game.player.hurt(game.level.damageSources().generic(), 1.0F);
            assertFalse(asleep(game.player), "damage with no attacker wakes too");
            assertFalse(game.player.hasEffect(MobEffects.BLINDNESS));
            assertEquals(0.1D, game.player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);

            // A new drowsy spell lets the player fall asleep again on the following tick; sleep
            // then lasts through 59 more ticks and ends on the 60th.
            game.player.addEffect(new MobEffectInstance(drowsy(), 100));
            game.tick(1);
            game.tick(59);
            assertTrue(asleep(game.player));
            game.tick(1);
            assertFalse(asleep(game.player), "sleep runs out");
            assertFalse(game.player.getPersistentData().getBoolean("is_sleeping"));
            assertEquals(0.1D, game.player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        } finally {
            finish(game);
        }
    }
}
