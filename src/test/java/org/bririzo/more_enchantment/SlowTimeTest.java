/*
 * Tests the Slow Time helmet aura end to end. A wearer scans when its own tickCount is a multiple
 * of 10 and gives each entity the filter lets through in the radius a source record with a factor
 * and an expiry. The level's end of tick then applies the lowest active factor to movement and
 * attack speed, attack and target windows, navigation, turning, jumps and projectile speed, and
 * lifts it after the expiry tick. The server sends start, update and stop packets to tracking
 * players, and the client visual manager turns them into sounds and particles. Config in
 * TimeSlowConfig.COMMON and the client visuals are shared state, so tests restore config in
 * finally blocks and clear visuals after each test.
 */
package org.bririzo.more_enchantment;

import static org.bririzo.more_enchantment.TestGame.sent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualStartS2CPacket;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualStopS2CPacket;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualUpdateS2CPacket;
import org.bririzo.more_enchantment.client.timeslow.TimeSlowClientVisualManager;
import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.timeslow.TimeSlowConstants;
import org.bririzo.more_enchantment.timeslow.TimeSlowUtil;
import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;
import org.bririzo.more_enchantment.timeslow.api.TimeSlowCapabilities;
import org.bririzo.more_enchantment.timeslow.api.TimeSlowSourceRecord;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Slow Time aura and its visuals, then the rules they rest on. Default config: scans every 10 ticks. */
class SlowTimeTest {
    /**
     * Shared with every other test, so each value a test changes is set back to its default in a
     * finally block.
     */
    private static final TimeSlowConfig.Common CONFIG = TimeSlowConfig.COMMON;

    @AfterEach
    void clearClientVisuals() {
        // The visual manager is reached through static calls and outlives each TestGame, so
        // sources left by one test would otherwise still be drawn in the next.
        TimeSlowClientVisualManager.clearAll();
    }

    private static ServerPlayer place(TestGame game, String name, double x, double z) {
        ServerPlayer player = game.server.getPlayerList().placeNewPlayer(name);
        player.teleportTo(game.level, x, 0, z, 0, 0);
        return player;
    }

    private static void wear(TestGame game, LivingEntity wearer, int level) {
        wearer.setItemSlot(EquipmentSlot.HEAD,
                level == 0 ? ItemStack.EMPTY : game.enchanted(Items.DIAMOND_HELMET, ModEnchantRegister.SLOW_TIME, level));
    }

    /** Ticks until the wearer's next scan tick (its tickCount a multiple of 10) and the level's END after it have run. */
    private static void tickToScan(TestGame game, Player wearer) {
        // A do-while runs at least one tick, so calling this twice in a row moves on to the next
        // scan instead of returning at once.
        do {
            game.tick(1);
        } while (wearer.tickCount % 10 != 0);
    }

    private static Arrow arrow(TestGame game, Entity owner, double x, double y, double z) {
        Arrow arrow = game.spawn(EntityType.ARROW, x, y, z);
        arrow.setOwner(owner);
        // A speed of 1.5 along x is the same for every arrow, so a slowed arrow and an unslowed
        // one can be compared by their speed.
        arrow.setDeltaMovement(1.5, 0, 0);
        return arrow;
    }

    private static double speed(LivingEntity entity) {
        return entity.getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    private static ITimeSlowData data(Entity entity) {
        return TimeSlowCapabilities.get(entity);
    }

    private static boolean slowed(Entity entity) {
        return data(entity).hasActiveSources();
    }

    private static <T> T only(List<T> list) {
        // The message prints the list so a failure shows what was actually sent.
        assertEquals(1, list.size(), list.toString());
        return list.get(0);
    }

    /** The particles of one type the client made in its last tick (they wait until the engine's next tick). */
    private static int spawnedLastTick(TestGame game, ParticleOptions type) {
        // count includes particles still waiting to join the engine, while live iterates only
        // those already added, so the difference is the batch the client spawned in its last tick.
        int live = 0;
        for (Particle ignored : game.client.particleEngine.live(type)) {
            live++;
        }
        return game.client.particleEngine.count(type) - live;
    }

    private static List<String> slowSounds(TestGame game) {
        // Keeps the order in which the sounds were played, so tests can compare the exact start
        // and end sequence.
        return game.client.getSoundManager().played().stream().map(p -> p.sound().getLocation().toString())
                .filter(id -> id.contains("slow_time")).toList();
    }

    /** Slow Time III slows what the filter allows within 20 blocks, and lingers 30 ticks once the helmet is off. */
    @Test
    void auraSlowsWhatIsNearAndLapsesAfterTheHelmetComesOff() {
        TestGame game = TestGame.start();
        ServerPlayer steve = game.player;
        ServerPlayer alex = place(game, "Alex", -5, 0);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 5, 0, 0);
        Zombie far = game.spawn(EntityType.ZOMBIE, 30, 0, 0);
        Monster skeleton = game.spawn(EntityType.SKELETON, 0, 0, -8);
        wear(game, steve, 3);
        // The arrows are spawned after 9 ticks so they are already in flight when the scan on tick
        // 10 runs.
        game.tick(9);
        Arrow arrow = arrow(game, skeleton, 2, 5, 0);
        Arrow outside = arrow(game, skeleton, 40, 5, 0);
        game.tick(1); // Steve's tick 10: the scan; the level's END applies it

        // Level 3 gives factor 0.7, applied as a multiplied modifier of 0.7 − 1 = −0.3: the
        // zombie's 0.23 becomes 0.161.
        assertEquals(0.23 * 0.7, speed(zombie), 1e-9);
        assertEquals(-0.3, zombie.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(TimeSlowConstants.MOVE_SPEED_MODIFIER_ID).amount(), 1e-9);
        assertEquals(0.1 * 0.7, speed(alex), 1e-9);
        assertEquals(4.0 * 0.7, alex.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
        // Steve's own stats are unchanged because, by default, the wearer is not affected.
        assertEquals(0.1, speed(steve), 1e-9);
        assertEquals(4.0, steve.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
        // At 30 blocks the far zombie is outside the 20 block radius; the arrow at 40 is likewise
        // unslowed and serves as the reference speed.
        assertEquals(0.23, speed(far), 1e-9);
        assertTrue(zombie.getTags().contains(TimeSlowConstants.ENTITY_ACTIVE_TAG));
        assertTrue(arrow.getTags().contains(TimeSlowConstants.PROJECTILE_ACTIVE_TAG));
        assertEquals(0.7 * outside.getDeltaMovement().length(), arrow.getDeltaMovement().length(), 1e-9);

        assertTrue(zombie.doHurtTarget(steve)); // opens a window of 4 + round(0.3 x 20) = 10 ticks
        // Nine ticks into the 10 tick window the attack is refused; on the tenth it lands again,
        // and the two landed hits take 3 each, 20 down to 14.
        game.tick(9);
        assertFalse(zombie.doHurtTarget(steve));
        game.tick(1);
        assertTrue(zombie.doHurtTarget(steve));
        assertEquals(14.0F, steve.getHealth());

        zombie.setJumping(true);
        far.setJumping(true);
        // After 12 ticks the unslowed zombie has landed, but the slowed one is still in the air.
        game.tick(12);
        assertTrue(far.onGround());
        assertFalse(zombie.onGround()); // a slowed jump hangs in the air longer

        wear(game, steve, 0);
        // Example: at game time 42 the last scan was 40, so the source expires at 70; it still
        // applies on tick 70 and is lifted on 71.
        long expiry = game.level.getGameTime() / 10 * 10 + 30; // the last scan + lingerTicks
        game.tick((int) (expiry - game.level.getGameTime()));
        assertEquals(0.23 * 0.7, speed(zombie), 1e-9);
        game.tick(1);
        assertEquals(0.23, speed(zombie), 1e-9);
        assertEquals(4.0, alex.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
        // Lifting also clears the tag, the source list, the applied flag and the effective factor,
        // not just the attributes.
        assertFalse(zombie.getTags().contains(TimeSlowConstants.ENTITY_ACTIVE_TAG));
        assertFalse(slowed(zombie));
        assertFalse(data(zombie).isLivingStateApplied());
        assertEquals(1.0, data(zombie).getEffectiveFactor());
        game.server.halt();
    }

    /** Start, update, tracking and stop packets; the client's sounds, particles and level unload. */
    @Test
    void visualsFollowTheAuraToTrackersAndTheClient() {
        TestGame game = TestGame.start();
        ServerPlayer steve = game.player;
        ServerPlayer alex = place(game, "Alex", 5, 0);
        ServerPlayer bob = place(game, "Bob", 200, 0);
        wear(game, steve, 3);
        tickToScan(game, steve); // game tick 10
        // The wearer receives its own start, with factor 0.7, radius 20 and a transition sound.
        SourceVisualStartS2CPacket start = only(sent(steve, SourceVisualStartS2CPacket.class));
        assertEquals(steve.getId(), start.getSourceEntityId());
        assertEquals(0.7, start.getFactor(), 1e-9);
        assertEquals(20.0, start.getRadius());
        assertTrue(start.shouldPlayTransitionSound());
        // Alex at 5 blocks tracks Steve and gets the start too; Bob at 200 does not.
        assertEquals(1, sent(alex, SourceVisualStartS2CPacket.class).size());
        assertTrue(sent(bob, SourceVisualStartS2CPacket.class).isEmpty());
        assertEquals(List.of("more_enchantment:slow_time_start"), slowSounds(game));

        // Portal particles are spawned only on even ticks, so odd tick 11 shows none.
        assertEquals(7, spawnedLastTick(game, ParticleTypes.PORTAL)); // even tick: 3 + round(0.3 x 12)
        game.tick(1);
        assertEquals(0, spawnedLastTick(game, ParticleTypes.PORTAL));
        game.tick(1);
        assertEquals(0, spawnedLastTick(game, ParticleTypes.ENCHANT));
        game.tick(4); // tick 16: the ring too
        assertEquals(24, spawnedLastTick(game, ParticleTypes.ENCHANT)); // round(20 x 1.2)
        game.tick(1);
        // The ring's farthest particle lies about one radius (20 blocks) east of Steve.
        double reach = 0;
        for (Particle particle : game.client.particleEngine.live(ParticleTypes.ENCHANT)) {
            reach = Math.max(reach, particle.getX() - steve.getX());
        }
        assertEquals(20.0, reach, 0.3);

        // Going from level 3 to 5 changes the factor to 0.5, which is sent as an update, not as a
        // new start.
        wear(game, steve, 5);
        tickToScan(game, steve); // tick 20
        assertEquals(0.5, only(sent(steve, SourceVisualUpdateS2CPacket.class)).getFactor(), 1e-9);
        assertEquals(1, sent(alex, SourceVisualUpdateS2CPacket.class).size());
        // Bob comes into tracking range after the aura began, so he gets a start with the current
        // factor 0.5 and no sound; leaving again brings a silent stop.
        bob.teleportTo(game.level, 10, 0, 0, 0, 0);
        game.tick(1);
        SourceVisualStartS2CPacket late = only(sent(bob, SourceVisualStartS2CPacket.class));
        assertFalse(late.shouldPlayTransitionSound());
        assertEquals(0.5, late.getFactor(), 1e-9);
        bob.teleportTo(game.level, 200, 0, 0, 0, 0);
        game.tick(1);
        assertFalse(only(sent(bob, SourceVisualStopS2CPacket.class)).shouldPlayTransitionSound());

        // After the change of dimension the client's new level has no sources, so it draws nothing
        // until the scan on tick 30 sends an update.
        steve.teleportTo(game.server.getLevel(Level.NETHER), 0, 0, 0, 0, 0);
        game.tick(2); // tick 24: the client's new level starts with no sources
        assertEquals(0, spawnedLastTick(game, ParticleTypes.PORTAL));
        tickToScan(game, steve); // tick 30: the changed dimension is sent as an update
        assertEquals(9, spawnedLastTick(game, ParticleTypes.PORTAL)); // 3 + round(0.5 x 12)

        // Taking the helmet off ends the visual at the next scan with a stop that plays the end
        // sound.
        wear(game, steve, 0);
        tickToScan(game, steve); // tick 40
        assertTrue(only(sent(steve, SourceVisualStopS2CPacket.class)).shouldPlayTransitionSound());
        assertEquals(0, spawnedLastTick(game, ParticleTypes.PORTAL));
        wear(game, steve, 3);
        tickToScan(game, steve);
        // Death sends a stop with sound at once, without waiting for a scan.
        steve.kill();
        List<SourceVisualStopS2CPacket> stops = sent(steve, SourceVisualStopS2CPacket.class);
        assertEquals(2, stops.size());
        assertTrue(stops.get(1).shouldPlayTransitionSound());
        game.tick(1);
        // Only the two real starts and two real ends are heard; updates, late starts and silent
        // stops add no sounds.
        assertEquals(List.of("more_enchantment:slow_time_start", "more_enchantment:slow_time_end",
                "more_enchantment:slow_time_start", "more_enchantment:slow_time_end"), slowSounds(game));
        game.server.halt();
    }

    @Test
    void levelToFactorTakesATenthALevelDownToMinFactor() {
        // Each level takes a tenth off 1.0, and the result is raised to minFactor if it falls
        // below it: 1 − 1.2 = −0.2 becomes the default 0.1.
        assertEquals(0.7, TimeSlowUtil.levelToFactor(3), 1e-9);
        assertEquals(0.5, TimeSlowUtil.levelToFactor(5), 1e-9);
        assertEquals(0.1, TimeSlowUtil.levelToFactor(12), 1e-9); // -0.2 is raised to minFactor
        try {
            CONFIG.minFactor.set(0.6);
            // With minFactor at 0.6, level 5's 0.5 is raised to 0.6, while level 3's 0.7 is
            // already above it and stays.
            assertEquals(0.6, TimeSlowUtil.levelToFactor(5), 1e-9);
            assertEquals(0.7, TimeSlowUtil.levelToFactor(3), 1e-9);
        } finally {
            CONFIG.minFactor.set(CONFIG.minFactor.getDefault());
        }
    }

    /** Tagged immune (pig, in the test data) first, then self before players, then own projectiles. */
    @Test
    void targetFilterChecksInOrder() {
        TestGame game = TestGame.start();
        ServerPlayer steve = game.player;
        ServerPlayer alex = place(game, "Alex", 3, 0);
        Cow cow = game.spawn(EntityType.COW, 0, 0, 4);
        Entity pig = game.spawn(EntityType.PIG, 0, 0, -4);
        Entity item = game.spawn(EntityType.ITEM, 2, 0, 2);
        Arrow own = arrow(game, steve, 0, 5, 3);
        Arrow other = arrow(game, cow, 0, 5, -3);
        // With no gravity and no motion both arrows stay inside the radius until the scan.
        for (Arrow arrow : List.of(own, other)) {
            arrow.setNoGravity(true);
            arrow.setDeltaMovement(0, 0, 0);
        }
        wear(game, steve, 3);
        tickToScan(game, steve);
        // Steve is skipped as the wearer, the pig as immune, the item entity, and Steve's own
        // arrow; Alex, the cow and the cow's arrow are slowed.
        assertEquals(List.of(false, true, true, false, false, false, true),
                Stream.of(steve, alex, cow, pig, item, own, other).map(SlowTimeTest::slowed).toList());
        try {
            CONFIG.affectSelf.set(true);
            CONFIG.affectPlayers.set(false);
            CONFIG.affectOwnProjectiles.set(true);
            // Dana joins after the flags change, so her first scan is under affectPlayers false.
            ServerPlayer dana = place(game, "Dana", -3, 3);
            tickToScan(game, steve);
            assertTrue(slowed(steve));
            assertFalse(slowed(dana));
            assertTrue(slowed(own));
            // Even with every flag permissive, the pig stays unslowed because the immune check
            // comes before all the others.
            assertFalse(slowed(pig));
        } finally {
            for (var value : List.of(CONFIG.affectSelf, CONFIG.affectPlayers, CONFIG.affectOwnProjectiles)) {
                value.set(value.getDefault());
            }
        }
        game.server.halt();
    }

    @Test
    void lowestFactorWinsAndEachSourceLivesThroughItsExpiryTick() {
        TestGame game = TestGame.start();
        ServerPlayer steve = game.player;
        ServerPlayer alex = place(game, "Alex", -3, 0);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 3, 0, 0);
        wear(game, steve, 3);
        wear(game, alex, 5);
        tickToScan(game, steve); // tick 10: both scan
        // With two wearers the zombie takes the lower factor, 0.5 from level 5.
        assertEquals(0.23 * 0.5, speed(zombie), 1e-9);
        wear(game, steve, 5);
        wear(game, alex, 3);
        tickToScan(game, steve); // the same two records, their factors swapped
        assertEquals(0.23 * 0.5, speed(zombie), 1e-9);
        wear(game, steve, 0); // Steve's source expires at 20 + 30
        game.tick(30);
        // After scans on ticks 10, 20, 30, 40 and 50 there are still two records, one per wearer.
        assertEquals(2, data(zombie).getSources().size()); // one record a wearer, however many scans
        assertEquals(0.23 * 0.5, speed(zombie), 1e-9);
        // Steve's record expires on tick 50 and is dropped on 51, leaving Alex's 0.7.
        game.tick(1);
        assertEquals(0.23 * 0.7, speed(zombie), 1e-9);
        wear(game, alex, 0); // Alex's last scan was tick 50
        // Alex's last scan was on tick 50, so his record lasts through tick 80 and is gone on 81.
        game.tick(29);
        assertEquals(0.23 * 0.7, speed(zombie), 1e-9);
        game.tick(1);
        assertEquals(0.23, speed(zombie), 1e-9);
        assertTrue(data(zombie).getSources().isEmpty());
        assertFalse(zombie.getTags().contains(TimeSlowConstants.ENTITY_ACTIVE_TAG));
        game.server.halt();
    }

    @Test
    void attackWindowIsTenTicksAndCancelledAttacksDoNotExtendIt() {
        TestGame game = TestGame.start();
        ServerPlayer steve = game.player;
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 2, 0, 0);
        Monster skeleton = game.spawn(EntityType.SKELETON, 0, 0, 3);
        wear(game, steve, 3);
        tickToScan(game, steve); // tick 10
        // Each landed hit opens a 10 tick window; attempts at +5 and +9 are refused and do not
        // move its end.
        assertTrue(zombie.doHurtTarget(steve));
        game.tick(5);
        assertFalse(zombie.doHurtTarget(steve));
        game.tick(4);
        assertFalse(zombie.doHurtTarget(steve));
        game.tick(1); // tick 20
        assertTrue(zombie.doHurtTarget(steve));
        Arrow arrow = arrow(game, skeleton, 0, 1, 3); // its damage is its slowed owner's attack
        // The arrow's hit counts as the skeleton's attack, so it opens the skeleton's window and a
        // second arrow hit on the same tick is refused.
        assertTrue(steve.hurt(game.level.damageSources().arrow(arrow, skeleton), 1));
        assertFalse(steve.hurt(game.level.damageSources().arrow(arrow, skeleton), 1));
        wear(game, steve, 0);
        // Tick 51 is past the source's expiry on tick 50, so the windows are gone and two hits in
        // a row both land.
        game.tick(31); // cleared: no window any more
        assertTrue(zombie.doHurtTarget(steve));
        assertTrue(zombie.doHurtTarget(steve));
        // Four zombie hits of 3 and the arrow's 1 take 20 down to 7.
        assertEquals(7.0F, steve.getHealth());
        game.server.halt();
    }

    private static void walk(TestGame game, Mob mob, int ticks, List<Long> stops) {
        for (int i = 0; i < ticks; i++) {
            // The path is asked for again every tick, so isDone is true only on ticks when the
            // slowed navigation stops on its own.
            mob.getNavigation().moveTo(mob.getX() + 50, 0, mob.getZ(), 1.0);
            game.tick(1);
            if (mob.getNavigation().isDone()) {
                stops.add(game.level.getGameTime());
            }
        }
    }

    /** At 0.7: navigation refreshes every 2 + round(0.3 x 10) = 5 ticks, targets may change every 4 + round(0.3 x 16) = 9. */
    @Test
    void navigationAndTargetSwitchesFollowTheirIntervals() {
        TestGame game = TestGame.start();
        Zombie walker = game.spawn(EntityType.ZOMBIE, 3, 0, 0);
        Zombie hunter = game.spawn(EntityType.ZOMBIE, -3, 0, 0);
        Cow first = game.spawn(EntityType.COW, -3, 0, 5);
        Cow second = game.spawn(EntityType.COW, -3, 0, -5);
        hunter.setTarget(first);
        wear(game, game.player, 3);
        List<Long> stops = new ArrayList<>();
        // The slow starts on tick 10, so the target window lasts 9 ticks: switches on ticks 11 and
        // 18 are undone and one on tick 19 holds.
        walk(game, walker, 10, stops); // tick 10: the slow starts both windows
        hunter.setTarget(second);
        walk(game, walker, 1, stops);
        assertSame(first, hunter.getTarget());
        walk(game, walker, 6, stops);
        hunter.setTarget(second);
        walk(game, walker, 1, stops); // tick 18
        assertSame(first, hunter.getTarget());
        hunter.setTarget(second);
        walk(game, walker, 1, stops); // tick 19
        assertSame(second, hunter.getTarget());
        walk(game, walker, 11, stops);
        assertEquals(List.of(12L, 16L, 24L, 28L), stops); // hard stops every 4th tick between refreshes
        wear(game, game.player, 1); // factor 0.9 is above the 0.75 threshold
        // Ten ticks pass first so a scan applies the weaker factor before counting begins.
        walk(game, walker, 10, stops);
        stops.clear();
        walk(game, walker, 20, stops);
        assertTrue(stops.isEmpty());
        game.server.halt();
    }

    private static void walkToward(Mob mob, float yaw) {
        double radians = Math.toRadians(yaw);
        // The target is 40 blocks away along the yaw direction, with the same sin and cos
        // convention as the game's look vector.
        mob.getNavigation().moveTo(mob.getX() - 40 * Math.sin(radians), 0, mob.getZ() + 40 * Math.cos(radians), 1.0);
    }

    @Test
    void turnsAreClampedTheShortWayAcrossTheWrap() {
        TestGame game = TestGame.start();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 3, 0, 0);
        // The first path is set before the slow starts, so the zombie has already turned to 350 by
        // the scan.
        walkToward(zombie, 350);
        wear(game, game.player, 3);
        tickToScan(game, game.player);
        float head = zombie.yHeadRot;
        float body = zombie.yBodyRot;
        assertEquals(350, head, 1e-3);
        // From 350 the short way to 10 is +20 across the wrap rather than −340; the slowed step
        // limits the change to 17.5.
        walkToward(zombie, 10); // 20 degrees to the right, across 360
        game.tick(1);
        assertEquals(head + 17.5F, zombie.yHeadRot, 1e-3); // 25 x 0.7
        assertEquals(body + 12.6F, zombie.yBodyRot, 1e-3); // 18 x 0.7
        // The client copy of the zombie shows the same clamped head turn as the server.
        assertEquals(zombie.yHeadRot, ((LivingEntity) game.client.level.getEntity(zombie.getId())).yHeadRot, 1e-3);
        game.server.halt();
    }

    @Test
    void jumpIsScaledOnceEachAirPhase() {
        TestGame game = TestGame.start();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 3, 0, 0);
        wear(game, game.player, 3);
        tickToScan(game, game.player);
        // Worked with factor 0.7, the gravity offset is 0.08 × (1 − 0.49) × 0.9 = 0.03672 each
        // tick while the zombie rises.
        double lift = 0.08 * (1 - 0.7 * 0.7) * 0.9; // gravity eased toward g x factor^2, upward blend 0.9
        double takeOff = (0.42 - 0.08) * 0.98 * 0.7 + lift;
        // A second jump gives the same take-off, showing the scaling is applied once per air phase
        // and does not build up.
        for (int jump = 0; jump < 2; jump++) {
            zombie.setJumping(true);
            game.tick(1);
            assertEquals(takeOff, zombie.getDeltaMovement().y, 1e-9);
            game.tick(1);
            assertEquals((takeOff - 0.08) * 0.98 + lift, zombie.getDeltaMovement().y, 1e-9);
            // At most 40 ticks are allowed for landing before the assertion fails.
            for (int i = 0; i < 40 && !zombie.onGround(); i++) {
                game.tick(1);
            }
            assertTrue(zombie.onGround());
        }
        game.server.halt();
    }

    @Test
    void projectileStaysCappedAtTheFactorOfItsFirstSpeed() {
        TestGame game = TestGame.start();
        Monster skeleton = game.spawn(EntityType.SKELETON, 0, 0, -5);
        wear(game, game.player, 3);
        game.tick(9);
        Arrow near = arrow(game, skeleton, 2, 5, 0);
        Arrow far = arrow(game, skeleton, 40, 5, 0);
        near.setNoGravity(true); // drag alone then slows both alike
        far.setNoGravity(true);
        for (int i = 0; i < 4; i++) {
            game.tick(1);
            // The ratio stays exactly 0.7 each tick, so the slowed arrow is held at 0.7 of its
            // first speed and never slowed again on top of that.
            assertEquals(0.7, near.getDeltaMovement().length() / far.getDeltaMovement().length(), 1e-9);
        }
        game.server.halt();
    }

    @Test
    void respawnCloneCarriesOnlyTheSourcesAndTheFactor() {
        TestGame game = TestGame.start();
        ServerPlayer alex = place(game, "Alex", 3, 0);
        Cow cow = game.spawn(EntityType.COW, 4, 0, 2);
        wear(game, game.player, 3);
        tickToScan(game, game.player);
        // The attack sets the next allowed tick to now + 10 and marks the living state as applied.
        alex.attack(cow);
        ITimeSlowData old = data(alex);
        assertTrue(old.isLivingStateApplied());
        assertEquals(game.level.getGameTime() + 10, old.getNextAttackAllowedTick());

        // Respawning copies only the source records, as new objects, and the effective factor; the
        // applied flag, last applied factor, attack window and look state start over.
        ServerPlayer reborn = game.server.getPlayerList().respawn(alex, false);
        ITimeSlowData copy = data(reborn);
        TimeSlowSourceRecord record = only(List.copyOf(copy.getSources()));
        assertEquals(game.player.getUUID(), record.getSourceUuid());
        assertEquals(0.7, record.getFactor(), 1e-9);
        // The copied record keeps the expiry from the scan that just ran, now + 30.
        assertEquals(game.level.getGameTime() + 30, record.getExpireGameTick());
        assertNotSame(old.getSources().iterator().next(), record);
        assertEquals(0.7, copy.getEffectiveFactor(), 1e-9);
        assertFalse(copy.isLivingStateApplied());
        assertEquals(1.0, copy.getLastAppliedLivingFactor());
        assertEquals(0L, copy.getNextAttackAllowedTick());
        assertFalse(copy.isLookStateInitialized());
        game.server.halt();
    }

    /** One start, updates only on a change (here the entity id), a stop only for what started; logging out drops it silently. */
    @Test
    void trackerSendsEachTransitionOnce() {
        TestGame game = TestGame.start();
        ServerPlayer alex = place(game, "Alex", 5, 0);
        ServerPlayer bob = place(game, "Bob", -5, 0);
        wear(game, game.player, 3);
        // Three scans in a row still send only one start to the wearer.
        for (int scan = 0; scan < 3; scan++) {
            tickToScan(game, game.player);
        }
        // The second argument true keeps the entity id, so the start on the new player is not
        // followed by an update.
        ServerPlayer steve = game.server.getPlayerList().respawn(game.player, true);
        wear(game, steve, 3);
        tickToScan(game, steve);
        assertEquals(1, sent(steve, SourceVisualStartS2CPacket.class).size());
        assertTrue(sent(steve, SourceVisualUpdateS2CPacket.class).isEmpty()); // a respawn keeps the entity id
        wear(game, steve, 0);
        // Two scans after taking the helmet off still give exactly one stop.
        tickToScan(game, steve);
        tickToScan(game, steve);
        assertEquals(steve.getId(), only(sent(steve, SourceVisualStopS2CPacket.class)).getSourceEntityId());

        // Bob never was a source, so his death sends no stop for his id.
        bob.kill(); // never a source: no stop
        assertTrue(sent(bob, SourceVisualStopS2CPacket.class).stream().noneMatch(p -> p.getSourceEntityId() == bob.getId()));
        wear(game, alex, 3);
        tickToScan(game, alex);
        assertTrue(only(sent(steve, SourceVisualStartS2CPacket.class).stream()
                .filter(p -> p.getSourceEntityId() == alex.getId()).toList()).shouldPlayTransitionSound());
        int heard = slowSounds(game).size();
        // Alex leaves tracking range and comes back; the resulting stop and start play no sound on
        // Steve's client.
        alex.teleportTo(game.level, 100, 0, 0, 0, 0);
        game.tick(1);
        alex.teleportTo(game.level, 5, 0, 0, 0, 0);
        game.tick(1);
        assertEquals(heard, slowSounds(game).size()); // Steve's client: out of range and back is silent
        long stops = sent(steve, SourceVisualStopS2CPacket.class).stream().filter(p -> p.getSourceEntityId() == alex.getId()).count();
        // When Alex logs out, Steve gets no further stop for him.
        game.server.getPlayerList().remove(alex);
        game.tick(2);
        assertEquals(stops, sent(steve, SourceVisualStopS2CPacket.class).stream().filter(p -> p.getSourceEntityId() == alex.getId()).count());
        game.server.halt();
    }

    /** A start can arrive before its player is loaded: the entry waits 20 ticks for it and is dropped on the 21st. */
    @Test
    void clientDropsASourceMissingForMoreThanTwentyTicks() {
        TestGame game = TestGame.start();
        ServerPlayer alex = place(game, "Alex", 3, 0);
        // 21 ticks without the player drops the entry, so no portals appear when Alex returns;
        // after 20 it survives and portals appear.
        for (int missing : new int[] {21, 20}) {
            alex.teleportTo(game.server.getLevel(Level.NETHER), 0, 0, 0, 0, 0);
            ModNetwork.sendToPlayer(game.player, new SourceVisualStartS2CPacket(alex.getId(), 0.7, 20.0, 0, 0, false));
            game.tick(missing);
            alex.teleportTo(game.level, 3, 0, 0, 0, 0);
            game.tick(2);
            assertEquals(missing == 20, game.client.particleEngine.count(ParticleTypes.PORTAL) > 0, "missing " + missing);
        }
        game.server.halt();
    }
}
