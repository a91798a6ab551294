/*
 * Exercises The World's time stop on the server, on the client and in world logic, through
 * TimeStopManager, TimeStopClientState and the mod's config values. A stop starts from the V key
 * on the client, from a request packet handed to the server, or from tryActivate directly, and
 * lasts a given number of server ticks. The checks then ask the freeze rules about entities, count
 * queued hits, read the packets each player was sent and render client frames. Config values
 * changed through set are recorded, and endEverything restores them, halts the server and runs the
 * static client state through its fade so nothing leaks into the next test.
 */
package org.bririzo.more_enchantment;

import static org.bririzo.more_enchantment.client.timestop.TimeStopClientState.getEnterProgress;
import static org.bririzo.more_enchantment.client.timestop.TimeStopClientState.getExitProgress;
import static org.bririzo.more_enchantment.config.OtherMiscEnchantConfig.COMMON;
import static org.bririzo.more_enchantment.timestop.TimeStopManager.hasFrozenData;
import static org.bririzo.more_enchantment.timestop.TimeStopManager.isActive;
import static org.bririzo.more_enchantment.timestop.TimeStopManager.shouldFreeze;
import static org.bririzo.more_enchantment.timestop.TimeStopManager.tryActivate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.bririzo.more_enchantment.Network.timestop.C2SRequestTheWorldPacket;
import org.bririzo.more_enchantment.Network.timestop.SyncMinecraftCooldown;
import org.bririzo.more_enchantment.Network.timestop.TimeStopEndS2CPacket;
import org.bririzo.more_enchantment.Network.timestop.TimeStopStartS2CPacket;
import org.bririzo.more_enchantment.client.timestop.TimeStopClientState;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.timestop.TimeStopEntityAgeAccess;
import org.bririzo.more_enchantment.timestop.TimeStopManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The World's time stop: on the server, on the client, in world logic, and the rules they rest on. */
class TimeStopTest {
    /**
     * Config values changed during a test; a value listed twice is only restored twice.
     */
    private final List<ForgeConfigSpec.ConfigValue<?>> changed = new ArrayList<>();
    private TestGame game;

    private <T> void set(ForgeConfigSpec.ConfigValue<T> value, T v) {
        // Recording first means a later plain set on the same value is still undone after the
        // test.
        changed.add(value);
        value.set(v);
    }

    /** The server stops (forcing any stop to end); configs go back; the client's stop and fade end. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @AfterEach
    void endEverything() {
        // Halting first ends any running stop on the server.
        game.server.halt();
        changed.forEach(v -> ((ForgeConfigSpec.ConfigValue) v).set(v.getDefault()));
        TimeStopClientState.end();
        // The client fade keeps rendering for some ticks after end, so it is ticked out here or
        // the next test would start mid-fade.
        while (TimeStopClientState.shouldRender()) {
            TimeStopClientState.clientTick();
        }
    }

    private void wearTheWorld(ServerPlayer player, int level) {
        // Only the chestplate carries the enchantment; level 3 starts a stop, level 2 is refused.
        player.setItemSlot(EquipmentSlot.CHEST, game.enchanted(Items.DIAMOND_CHESTPLATE, ModEnchantRegister.MINECRAFT_THE_WORLD, level));
    }

    /** V on the client: the request goes out on the first tick and the server takes it at the start of the next. */
    private void pressV() {
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_V));
        game.tick(2);
    }

    /** A request from a player with no client here, handed over as the host would. */
    private static void request(ServerPlayer sender) {
        C2SRequestTheWorldPacket.handle(new C2SRequestTheWorldPacket(), new CustomPayloadEvent.Context(sender, false));
    }

    private static int cooldown(Player player) {
        // On the client player this reads the synced copy of the cooldown.
        return player.getPersistentData().getCompound("more_enchantment").getInt("minecraft_cooldown");
    }

    private boolean frozenOnClient(Entity serverEntity) {
        // Finds the client's twin of a server entity by network id and asks the client-side rule
        // about it.
        return TimeStopClientState.shouldFreezeClientEntity(game.client.level.getEntity(serverEntity.getId()));
    }

    /** The colours of the fills that cover the whole screen. */
    private static List<Integer> screenFills(GuiGraphics frame) {
        // Only fills from (0, 0) to the full GUI size count, so HUD bars and text backings are
        // left out.
        return frame.fills().stream().filter(f -> f.x1() == 0 && f.y1() == 0 && f.x2() == frame.guiWidth() && f.y2() == frame.guiHeight())
                .map(GuiGraphics.Fill::color).toList();
    }

    @Test
    void keyVStopsEveryoneElseForAHundredTicksAndTheOwnersHitsLandTogether() {
        game = TestGame.start();
        ServerPlayer steve = game.player;
        wearTheWorld(steve, 3);
        // Base damage 4 makes three hits sum to 12.
        steve.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(4);
        ServerPlayer alex = game.server.getPlayerList().placeNewPlayer("Alex");
        alex.moveTo(3, 0, 3, 0, 0);
        // Each spawned thing covers one kind of freeze: a zombie with target, path and a timed
        // effect, primed TNT, a dropped item and an experience orb.
        var zombie = game.spawn(EntityType.ZOMBIE, 5, 0, 0);
        zombie.setTarget(steve);
        zombie.getNavigation().moveTo(20, 0, 0, 1.0);
        zombie.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 400));
        var tnt = game.spawn(EntityType.TNT, 0, 0, 6);
        var item = game.spawn(EntityType.ITEM, -3, 0, 0);
        var orb = game.spawn(EntityType.EXPERIENCE_ORB, -3, 0, 3);
        game.tick(3);

        pressV();
        assertTrue(isActive());
        // The stop lasts 100 ticks, costs the chestplate 50 durability and sets a 1000-tick
        // cooldown, synced to the client.
        assertTrue(TestGame.messages(steve).containsAll(List.of("时间停止开始，持续 100 tick", "THE WORLD!")));
        assertEquals(50, steve.getItemBySlot(EquipmentSlot.CHEST).getDamageValue());
        assertEquals(1000, cooldown(game.client.player));
        // Every player, Alex included, is sent the start packet.
        for (ServerPlayer p : List.of(steve, alex)) {
            assertEquals(100, TestGame.sent(p, TimeStopStartS2CPacket.class).get(0).getDurationTicks());
        }
        Vec3 zombieAt = zombie.position();
        Vec3 alexAt = alex.position();
        int fuse = tnt.getFuse();
        int itemAge = item.getAge();
        int orbAge = TimeStopEntityAgeAccess.getAge(orb);
        int effectLeft = zombie.getEffect(MobEffects.SLOW_FALLING).getDuration();
        // Frozen entities moved by hand are back where they froze after the stop's ticks.
        zombie.setPos(9, 0, 9);
        alex.setPos(-8, 0, 0);
        // The owner is not frozen, so his own motion carries him past 0.5.
        steve.setDeltaMovement(0.5, 0, 0);
        game.tick(50);
        assertEquals(zombieAt, zombie.position());
        // The frozen zombie loses its target and path, and its effect timer, the TNT fuse and both
        // ages stand still.
        assertNull(zombie.getTarget());
        assertTrue(zombie.getNavigation().isDone());
        assertEquals(effectLeft, zombie.getEffect(MobEffects.SLOW_FALLING).getDuration());
        assertEquals(alexAt, alex.position());
        assertEquals(fuse, tnt.getFuse());
        assertEquals(itemAge, item.getAge());
        assertEquals(orbAge, TimeStopEntityAgeAccess.getAge(orb));
        assertTrue(steve.getX() > 0.5);

        // The owner's hits during the stop are queued, so the zombie stays at 20 until release.
        for (int i = 0; i < 3; i++) {
            steve.attack(zombie);
        }
        assertEquals(20.0F, zombie.getHealth());
        // Counting the tick that handled the request, 98 more keep the stop running and the 99th
        // ends it, 100 in all.
        game.tick(48);
        assertTrue(isActive());
        game.tick(1);
        assertFalse(isActive());
        // Release lands the three queued hits together: 20 - 12 = 8, with knockback away and
        // upward.
        assertEquals(8.0F, zombie.getHealth());
        assertTrue(zombie.getDeltaMovement().x > 0 && zombie.getDeltaMovement().y > 0);
        for (ServerPlayer p : List.of(steve, alex)) {
            assertEquals(1, TestGame.sent(p, TimeStopEndS2CPacket.class).size());
        }
        // One tick after release the zombie moves again and the fuse counts down by one.
        game.tick(1);
        assertTrue(zombie.getX() > zombieAt.x);
        assertEquals(fuse - 1, tnt.getFuse());
    }

    @Test
    void requestsAreRefusedWithoutLevelThreeDuringTheCooldownOrAnotherStopAndTheHudShowsTheCooldown() {
        game = TestGame.start();
        ServerPlayer steve = game.player;
        wearTheWorld(steve, 2);
        int messages = TestGame.messages(steve).size();
        int syncs = TestGame.sent(steve, SyncMinecraftCooldown.class).size();
        // Level 2 is refused silently: no stop, no message, no sync.
        pressV();
        assertFalse(isActive());
        assertEquals(messages, TestGame.messages(steve).size());
        assertEquals(syncs, TestGame.sent(steve, SyncMinecraftCooldown.class).size());

        wearTheWorld(steve, 3);
        pressV();
        ServerPlayer alex = game.server.getPlayerList().placeNewPlayer("Alex");
        wearTheWorld(alex, 3);
        // A request while Steve's stop runs is refused with a message and costs Alex neither
        // durability nor cooldown.
        request(alex);
        assertEquals("当前已经存在时间停止", TestGame.messages(alex).get(TestGame.messages(alex).size() - 1));
        assertEquals(0, alex.getItemBySlot(EquipmentSlot.CHEST).getDamageValue());
        assertEquals(0, cooldown(alex));

        // 99 ticks finish Steve's 100-tick stop.
        game.tick(99);
        assertFalse(isActive());
        int before = cooldown(steve);
        syncs = TestGame.sent(steve, SyncMinecraftCooldown.class).size();
        messages = TestGame.messages(steve).size();
        // A press during the cooldown sends one message and a sync; pressV's two ticks take 2 off
        // the cooldown.
        pressV();
        assertFalse(isActive());
        assertEquals(before - 2, cooldown(steve));
        assertEquals(messages + 1, TestGame.messages(steve).size());
        assertTrue(TestGame.sent(steve, SyncMinecraftCooldown.class).size() > syncs);

        game.client.player.setShiftKeyDown(true);
        // On a tick count that is a multiple of ten the client's cooldown matches the server's,
        // which the HUD check relies on.
        while (steve.tickCount % 10 != 0) {
            game.tick(1);
        }
        // The HUD shows the cooldown in seconds, ticks over 20 with one decimal.
        assertTrue(game.client.renderFrame().strings().contains("我的世间技能冷却" + String.format("%.1f", cooldown(steve) / 20.0) + "秒"));
        // Without level 3 the cooldown is held still.
        wearTheWorld(steve, 2);
        int held = cooldown(steve);
        game.tick(5);
        assertEquals(held, cooldown(steve));
        wearTheWorld(steve, 3);
        // From 1, one tick brings it to 0 and the client shows ready at once, without waiting for
        // a ten-tick sync.
        steve.getPersistentData().getCompound("more_enchantment").putInt("minecraft_cooldown", 1);
        game.tick(1);
        assertEquals(0, cooldown(steve));
        assertTrue(game.client.renderFrame().strings().contains("准备就绪"));
    }

    @Test
    void shouldFreezeGoesNeverFreezeRangeWhitelistBlacklistPlayersTeammatesPetsThenCategories() {
        game = TestGame.start();
        ServerPlayer steve = game.player;
        ServerPlayer alex = game.server.getPlayerList().placeNewPlayer("Alex");
        set(COMMON.TheWorldUseRange, true);
        set(COMMON.TheWorldRange, 10.0);
        // Range 10 spares the zombie at 20 while the one at 3 is in reach.
        Entity crystal = game.spawn(EntityType.END_CRYSTAL, 2, 0, 0);
        Entity horse = game.spawn(EntityType.HORSE, 0, 0, 2);
        Entity near = game.spawn(EntityType.ZOMBIE, 3, 0, 0);
        Entity far = game.spawn(EntityType.ZOMBIE, 20, 0, 0);
        Entity cow = game.spawn(EntityType.COW, 0, 0, -3);
        var pet = game.spawn(EntityType.WOLF, -3, 0, 0);
        pet.setOwnerUUID(steve.getUUID());
        // The owner rides the horse, which is then spared even when blacklisted.
        steve.startRiding(horse);
        // tryActivate returns true when the stop starts; shouldFreeze is asked only while it runs.
        assertTrue(tryActivate(steve, 100));

        set(COMMON.TheWorldFreezeEntityBlacklist, List.of("minecraft:end_crystal", "minecraft:horse", "minecraft:zombie", "minecraft:cow"));
        set(COMMON.TheWorldFreezePassiveMobs, false);
        // The owner, the end crystal, the owner's mount and the out-of-range zombie are spared
        // even though the blacklist names them.
        for (Entity spared : List.of(steve, crystal, horse, far)) {
            assertFalse(shouldFreeze(spared), spared.toString());
        }
        assertTrue(shouldFreeze(near));
        // The blacklist freezes the cow although passive mobs are switched off.
        assertTrue(shouldFreeze(cow));
        set(COMMON.TheWorldFreezeEntityWhitelist, List.of(" minecraft:zombie "));
        // The whitelist entry, trimmed of spaces, overrides the blacklist.
        assertFalse(shouldFreeze(near));
        // Plain set is enough here, as set already recorded this value for restoring.
        COMMON.TheWorldFreezeEntityWhitelist.set(List.of());
        set(COMMON.TheWorldFreezeNamespaceWhitelist, List.of("minecraft"));
        // A namespace whitelist spares every entity in that namespace.
        assertFalse(shouldFreeze(near));
        COMMON.TheWorldFreezeNamespaceWhitelist.set(List.of());
        COMMON.TheWorldFreezeEntityBlacklist.set(List.of());

        // Players freeze by default; the owner's teammates are spared unless FreezeTeammates is
        // on, and FreezePlayers off spares all players.
        assertTrue(shouldFreeze(alex));
        Team team = new Team("a");
        steve.setTeam(team);
        alex.setTeam(team);
        assertFalse(shouldFreeze(alex));
        set(COMMON.TheWorldFreezeTeammates, true);
        assertTrue(shouldFreeze(alex));
        set(COMMON.TheWorldFreezePlayers, false);
        assertFalse(shouldFreeze(alex));

        // The owner's pet is spared; owned by Alex it falls to the neutral category.
        assertFalse(shouldFreeze(pet));
        pet.setOwnerUUID(alex.getUUID());
        COMMON.TheWorldFreezePassiveMobs.set(true);
        // Each category's entity freezes while its switch is on and is spared once it is off;
        // turning the switch back on leaves the next pair a clean start.
        categories(pet, cow).forEach((flag, entity) -> {
            assertTrue(shouldFreeze(entity), entity.toString());
            set(flag, false);
            assertFalse(shouldFreeze(entity), entity.toString());
            flag.set(true);
        });
        // A lightning bolt, in none of these categories, still freezes.
        assertTrue(shouldFreeze(game.spawn(EntityType.LIGHTNING_BOLT, 1, 0, 1)));
    }

    /** An entity of each category by its switch (an enderman is hostile and neutral). */
    private Map<ForgeConfigSpec.BooleanValue, Entity> categories(Entity neutral, Entity passive) {
        // Spawning happens on each call, so every caller gets fresh entities.
        return Map.of(COMMON.TheWorldFreezeProjectiles, game.spawn(EntityType.ARROW, 1, 0, 1),
                COMMON.TheWorldFreezeItems, game.spawn(EntityType.ITEM, 1, 0, 1),
                COMMON.TheWorldFreezeExperienceOrbs, game.spawn(EntityType.EXPERIENCE_ORB, 1, 0, 1),
                COMMON.TheWorldFreezeTNT, game.spawn(EntityType.TNT, 1, 0, 1),
                COMMON.TheWorldFreezeHostileMobs, game.spawn(EntityType.ENDERMAN, 1, 0, 1),
                COMMON.TheWorldFreezeNeutralMobs, neutral,
                COMMON.TheWorldFreezePassiveMobs, passive);
    }

    @Test
    void releaseGivesProjectilesBackTheirGravityAndVelocity() {
        game = TestGame.start();
        var flying = game.spawn(EntityType.ARROW, 2, 5, 0);
        flying.setDeltaMovement(1, 0, 0);
        var floating = game.spawn(EntityType.ARROW, -2, 5, 0);
        flying.noPhysics = floating.noPhysics = true; // no drag, so the velocity at the freeze is the one set here
        // The floating arrow has no gravity of its own, which release must leave in place.
        floating.setNoGravity(true);
        floating.setDeltaMovement(0, 0, 0.5);
        // A five-tick stop: four ticks keep it, the fifth ends it.
        tryActivate(game.player, 5);
        game.tick(2);
        Vec3 at = flying.position();
        game.tick(2);
        assertEquals(at, flying.position());
        // Frozen projectiles are held with no gravity, which release takes back off.
        assertTrue(flying.isNoGravity());
        game.tick(1);
        assertFalse(isActive());
        assertFalse(flying.isNoGravity());
        // The velocity at the freeze is given back exactly on release.
        assertEquals(new Vec3(1, 0, 0), flying.getDeltaMovement());
        assertTrue(floating.isNoGravity());
        assertEquals(new Vec3(0, 0, 0.5), floating.getDeltaMovement());

        set(COMMON.TheWorldRestoreProjectileVelocity, false);
        // With velocity restoring off, a two-tick stop leaves the floating arrow at zero velocity.
        tryActivate(game.player, 2);
        game.tick(2);
        assertEquals(Vec3.ZERO, floating.getDeltaMovement());
    }

    @Test
    void delayedHitsSumPerTargetClampTheirKnockbackAndSkipDeadTargets() {
        game = TestGame.start();
        ServerPlayer steve = game.player;
        ServerPlayer alex = game.server.getPlayerList().placeNewPlayer("Alex");
        // A wither has 300 health, enough to survive the summed hits.
        var wither = game.spawn(EntityType.WITHER, 3, 0, 0);
        var cow = game.spawn(EntityType.COW, -3, 0, 0);
        var gone = game.spawn(EntityType.ZOMBIE, 0, 0, 3);
        var other = game.spawn(EntityType.ZOMBIE, 0, 0, -3);
        tryActivate(steve, 5);
        game.tick(1);

        steve.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(12);
        // Ten hits of 12 sum to 120, so 300 - 120 = 180 at release.
        for (int i = 0; i < 10; i++) {
            steve.attack(wither);
        }
        steve.attack(gone);
        // Alex is not the owner, so his own hit lands at once: 20 - 1 = 19.
        steve.attack(alex);
        steve.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1);
        steve.attack(cow);
        alex.attack(other);
        assertEquals(300.0F, wither.getHealth());
        assertEquals(19.0F, other.getHealth());
        // Targets dead before release are skipped when the hits land.
        gone.kill();
        alex.kill();
        game.tick(4);

        assertFalse(isActive());
        assertEquals(180.0F, wither.getHealth());
        // The big summed hit's knockback is clamped to 2.75 across and 1.15 up; the cow's single
        // 1-damage hit gives a small push, -0.265 and 0.10.
        assertEquals(2.75, wither.getDeltaMovement().x, 1e-9);
        assertEquals(1.15, wither.getDeltaMovement().y, 1e-9);
        assertEquals(9.0F, cow.getHealth());
        assertEquals(-0.265, cow.getDeltaMovement().x, 1e-6);
        assertEquals(0.10, cow.getDeltaMovement().y, 1e-9);
        // Two crit sounds reach Steve, one for each of the two living targets hit.
        assertEquals(2, TestGame.sounds(steve).stream().filter("minecraft:entity.player.attack.crit"::equals).count());

        set(COMMON.TheWorldEnableDelayedDamage, false);
        tryActivate(steve, 5);
        game.tick(1);
        steve.attack(other);
        assertEquals(18.0F, other.getHealth());
    }

    @Test
    void theStopEndsEarlyWhenTheOwnerDiesLeavesTheLevelOrLogsOutAndWhenTheServerStops() {
        game = TestGame.start();
        var zombie = game.spawn(EntityType.ZOMBIE, 5, 0, 0);
        // Three ways for the owner to leave: death, a move to the Nether and logging out.
        List<Runnable> leavings = List.of(() -> TimeStopManager.getOwner().kill(),
                () -> TimeStopManager.getOwner().teleportTo(game.server.getLevel(Level.NETHER), 0, 0, 0, 0, 0),
                () -> game.server.getPlayerList().remove(TimeStopManager.getOwner()));
        int ends = 0;
        for (Runnable leave : leavings) {
            // A fresh owner each round, since the last one may be dead or gone.
            tryActivate(game.server.getPlayerList().placeNewPlayer("Owner" + ends), 100);
            game.tick(2);
            assertTrue(hasFrozenData(zombie));
            leave.run();
            // One tick after leaving, the stop is over, the zombie's frozen data is gone and Steve
            // has one more end packet.
            game.tick(1);
            assertFalse(isActive());
            assertFalse(hasFrozenData(zombie));
            assertEquals(++ends, TestGame.sent(game.player, TimeStopEndS2CPacket.class).size());
        }

        tryActivate(game.player, 100);
        game.tick(1);
        game.player.attack(zombie);
        // Halting mid-stop ends it and still lands the queued hit: 20 - 1 = 19.
        game.server.halt();
        assertFalse(isActive());
        assertEquals(19.0F, zombie.getHealth());
        assertEquals(ends + 1, TestGame.sent(game.player, TimeStopEndS2CPacket.class).size());
    }

    @Test
    void theClientDrawsTheOverlayPinsEntitiesWeatherAndParticlesAndMutesTheirSounds() {
        game = TestGame.start();
        wearTheWorld(game.player, 3);
        set(COMMON.TheWorldFreezeParticles, true);
        var zombie = game.spawn(EntityType.ZOMBIE, 5, 0, 0);
        // This weather is what the client keeps showing while the stop runs.
        game.level.setRainLevel(0.3F);
        game.level.setThunderLevel(0.2F);
        var level = game.client.level;
        level.addParticle(ParticleTypes.CLOUD, 0, 1, 0, 0.1, 0, 0);
        game.tick(1);
        var cloud = game.client.particleEngine.live(ParticleTypes.CLOUD).iterator().next();

        pressV();
        // The zombie's client twin and its tick count at the freeze are kept for later checks.
        Entity twin = level.getEntity(zombie.getId());
        int frozenTickCount = twin.tickCount;
        GuiGraphics entering = game.client.renderFrame();
        assertTrue(entering.strings().contains("THE WORLD"));
        // While entering, the title shows but no full-screen tint yet.
        assertEquals(List.of(), screenFills(entering));

        // Weather changed on the server during the stop does not reach the client's view: 0.3 and
        // 0.2 remain.
        game.level.setRainLevel(0.9F);
        game.level.setThunderLevel(0.9F);
        double cloudX = cloud.getX();
        game.tick(11);
        GuiGraphics stable = game.client.renderFrame();
        assertTrue(stable.strings().containsAll(List.of("THE WORLD", "4.4s")));
        // Once entered, one full-screen tint fill and the time left in seconds are drawn.
        assertEquals(List.of(0x5C17202A), screenFills(stable));
        assertEquals(0.3F, level.getRainLevel(1.0F));
        assertEquals(0.2F, level.getThunderLevel(1.0F));
        assertEquals(cloudX, cloud.getX());

        Vec3 at = twin.position();
        // Rendering puts the moved twin back and draws it at its frozen tick count, though its
        // tickCount kept advancing by 11.
        twin.setPos(9, 0, 9);
        List<Integer> drawnAt = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, RenderLivingEvent.Pre.class, event -> {
            if (event.getEntity() == twin) {
                drawnAt.add(twin.tickCount);
            }
        });
        game.client.renderFrame();
        assertEquals(at, twin.position());
        assertEquals(List.of(frozenTickCount), drawnAt);
        assertEquals(frozenTickCount + 11, twin.tickCount);

        int played = game.client.getSoundManager().played().size();
        // Of three sounds only the client's own player's plays; the frozen twin's and the rain's
        // are muted.
        level.playSound(null, twin, SoundEvents.GENERIC_HURT, SoundSource.HOSTILE, 1.0F, 1.0F);
        level.playSound(null, 0, 70, 0, SoundEvents.WEATHER_RAIN, SoundSource.WEATHER, 1.0F, 1.0F);
        level.playSound(null, game.client.player, SoundEvents.GENERIC_HURT, SoundSource.PLAYERS, 1.0F, 1.0F);
        assertEquals(played + 1, game.client.getSoundManager().played().size());
        long hurts = hurtsHeard();
        // A hurt sound packet at the frozen twin's position is muted as well.
        sendHurtSound(at);
        game.tick(1);
        assertEquals(hurts, hurtsHeard());

        // 87 more ticks pass the end: the cloud survives and the exit fade draws a tint without
        // the title, with weather back to the server's 0.9.
        game.tick(87);
        assertFalse(TimeStopClientState.isActive());
        assertTrue(cloud.isAlive());
        GuiGraphics exiting = game.client.renderFrame();
        assertFalse(exiting.strings().contains("THE WORLD"));
        assertFalse(screenFills(exiting).isEmpty());
        assertEquals(0.9F, level.getRainLevel(1.0F));
        // Nine more ticks finish the fade, after which the same hurt sound is heard again.
        game.tick(9);
        assertEquals(List.of(), screenFills(game.client.renderFrame()));
        sendHurtSound(at);
        game.tick(1);
        assertEquals(hurts + 1, hurtsHeard());
    }

    /** A hurt sound the server sends the player, as the game's packet. */
    private void sendHurtSound(Vec3 at) {
        game.player.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.GENERIC_HURT),
                SoundSource.HOSTILE, at.x, at.y, at.z, 1.0F, 1.0F));
    }

    private long hurtsHeard() {
        return game.client.getSoundManager().played().stream().filter(p -> p.sound() == SoundEvents.GENERIC_HURT).count();
    }

    @Test
    void shouldFreezeClientEntitySparesTheOwnerWhitelistRangeTeammatesAndPetsThenFollowsCategories() {
        game = TestGame.start();
        ServerPlayer alex = game.server.getPlayerList().placeNewPlayer("Alex");
        wearTheWorld(alex, 3);
        set(COMMON.TheWorldUseRange, true);
        set(COMMON.TheWorldRange, 10.0);
        Entity near = game.spawn(EntityType.ZOMBIE, 3, 0, 0);
        Entity far = game.spawn(EntityType.ZOMBIE, 20, 0, 0);
        Entity cow = game.spawn(EntityType.COW, 0, 0, -3);
        var pet = game.spawn(EntityType.WOLF, -3, 0, 0);
        pet.setOwnerUUID(alex.getUUID());
        var categories = categories(pet, cow);
        // Alex owns the stop, so Steve's client shows the non-owner text.
        request(alex);
        game.tick(1);
        assertTrue(game.client.renderFrame().strings().contains("时间已停止"));

        set(COMMON.TheWorldFreezeEntityBlacklist, List.of("minecraft:zombie", "minecraft:cow"));
        set(COMMON.TheWorldFreezePassiveMobs, false);
        // The owner and the far zombie are spared; the blacklist freezes the near zombie and the
        // cow despite passive mobs being off.
        assertFalse(frozenOnClient(alex));
        assertFalse(frozenOnClient(far));
        assertTrue(frozenOnClient(near));
        assertTrue(frozenOnClient(cow));
        set(COMMON.TheWorldFreezeEntityWhitelist, List.of("minecraft:zombie"));
        assertFalse(frozenOnClient(near));
        COMMON.TheWorldFreezeEntityBlacklist.set(List.of());

        assertTrue(frozenOnClient(game.player));
        Team team = new Team("a");
        game.player.setTeam(team);
        alex.setTeam(team);
        game.tick(1);
        assertFalse(frozenOnClient(game.player));
        set(COMMON.TheWorldFreezeTeammates, true);
        assertTrue(frozenOnClient(game.player));
        set(COMMON.TheWorldFreezePlayers, false);
        assertFalse(frozenOnClient(game.player));

        // The owner's pet is spared until FreezeOwnerPets is on, after which it follows the
        // neutral switch.
        assertFalse(frozenOnClient(pet));
        set(COMMON.TheWorldFreezeOwnerPets, true);
        COMMON.TheWorldFreezePassiveMobs.set(true);
        categories.forEach((flag, entity) -> {
            assertTrue(frozenOnClient(entity), entity.toString());
            set(flag, false);
            assertFalse(frozenOnClient(entity), entity.toString());
            flag.set(true);
        });
    }

    @Test
    void theClientOverlayEntersOverTwelveTicksAndFadesOutOverTen() {
        game = TestGame.start();
        wearTheWorld(game.player, 3);
        // With no stop, both progresses read 1.0, complete.
        assertEquals(1.0F, getEnterProgress(0.0F));
        pressV();
        assertTrue(TimeStopClientState.isEntering());
        // Enter progress is ticks plus the partial tick over 12: 1/12 at partial 0, 1.5/12 at 0.5.
        assertEquals(1.0F / 12, getEnterProgress(0.0F), 1e-6);
        assertEquals(1.5F / 12, getEnterProgress(0.5F), 1e-6);
        assertEquals(1.0F, getExitProgress(0.0F));
        game.tick(10);
        // Ten ticks later 11/12; one more ends entering.
        assertEquals(11.0F / 12, getEnterProgress(0.0F), 1e-6);
        game.tick(1);
        assertFalse(TimeStopClientState.isEntering());
        assertEquals(1.0F, getEnterProgress(0.0F));

        // 88 more ticks reach the exit fade, at 1/10 after its first tick; eight more give 9/10
        // and one more ends rendering.
        game.tick(88);
        assertTrue(TimeStopClientState.isExiting());
        assertEquals(0.1F, getExitProgress(0.0F), 1e-6);
        assertEquals(1.0F, getEnterProgress(0.0F));
        game.tick(8);
        assertEquals(0.9F, getExitProgress(0.0F), 1e-6);
        game.tick(1);
        assertFalse(TimeStopClientState.shouldRender());
        assertEquals(1.0F, getExitProgress(0.0F));
    }

    private static boolean neighbourNotifyCanceled(Level level) {
        // post returns true when a listener cancelled the event.
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(level, new BlockState()));
    }

    /**
     * Two distinct instances, told apart by identity with assertSame.
     */
    private static final BlockState WATER = new BlockState();
    private static final BlockState COBBLESTONE = new BlockState();

    /** The state placed when a fluid turns water into cobblestone, read off the event as the host does. */
    private static BlockState fluidPlaced(Level level) {
        // A blocked placement leaves getNewState at the existing WATER; otherwise it returns
        // COBBLESTONE.
        BlockEvent.FluidPlaceBlockEvent event = new BlockEvent.FluidPlaceBlockEvent(level, WATER, COBBLESTONE);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewState();
    }

    @Test
    void worldLogicFreezeCancelsNeighbourUpdatesAndKeepsFluidsFromPlacingInTheStoppedLevelOnly() {
        game = TestGame.start();
        wearTheWorld(game.player, 3);
        for (var flag : List.of(COMMON.TheWorldHardFreezeWorldLogic, COMMON.TheWorldFreezeNeighborUpdates,
                COMMON.TheWorldFreezeFluidUpdates, COMMON.TheWorldFreezeScheduledFluidTicks)) {
            set(flag, true);
        }
        // Before the stop nothing is cancelled.
        assertFalse(neighbourNotifyCanceled(game.level));
        pressV();
        assertTrue(neighbourNotifyCanceled(game.level));
        assertSame(WATER, fluidPlaced(game.level));
        // Only the stopped level is affected; the Nether notifies and places as usual.
        Level nether = game.server.getLevel(Level.NETHER);
        assertFalse(neighbourNotifyCanceled(nether));
        assertSame(COBBLESTONE, fluidPlaced(nether));
        // Once the stop ends the overworld behaves normally again.
        game.tick(99);
        assertFalse(isActive());
        assertFalse(neighbourNotifyCanceled(game.level));
        assertSame(COBBLESTONE, fluidPlaced(game.level));
    }

    @Test
    void worldLogicSwitchesEachTurnTheirFreezeOff() {
        game = TestGame.start();
        tryActivate(game.player, 100);
        set(COMMON.TheWorldFreezeNeighborUpdates, true);
        set(COMMON.TheWorldFreezeFluidUpdates, true);
        set(COMMON.TheWorldFreezeScheduledFluidTicks, true);
        // Without the hard-freeze switch the three sub-switches do nothing.
        assertFalse(neighbourNotifyCanceled(game.level));
        assertSame(COBBLESTONE, fluidPlaced(game.level));

        set(COMMON.TheWorldHardFreezeWorldLogic, true);
        // With hard freeze on, turning neighbour updates off stops their cancelling.
        COMMON.TheWorldFreezeNeighborUpdates.set(false);
        assertFalse(neighbourNotifyCanceled(game.level));
        COMMON.TheWorldFreezeFluidUpdates.set(false);
        assertSame(COBBLESTONE, fluidPlaced(game.level));
        // Fluid placement is blocked only while both fluid updates and scheduled fluid ticks are
        // on.
        COMMON.TheWorldFreezeFluidUpdates.set(true);
        COMMON.TheWorldFreezeScheduledFluidTicks.set(false);
        assertSame(COBBLESTONE, fluidPlaced(game.level));
    }
}
