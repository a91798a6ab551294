/*
 * Runs The Killer through whole game ticks on server and client. Enchanted armour sets a level
 * sum, pressing F asks the server to start the effect, and the checks then read the server's
 * persistent counters, the player's health and attack, the packets sent and the static client
 * state behind the HUD. Server results appear after a server tick and client results only after a
 * client tick, so each test steps time with game.tick and counts ticks exactly. Visual packets can
 * also be sent straight to the client, setting event codes and bar values without the server's
 * rules. The static client state is cleared after every test.
 */
package org.bririzo.more_enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.PacketDistributor;

import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.Network.TheKiller.S2CKillerVisualPacket;
import org.bririzo.more_enchantment.Network.TheKiller.SyncKillerCooldown;
import org.bririzo.more_enchantment.client.killer.KillerClientState;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The Killer's armour set, key F, kill window, cooldown and HUD. */
class TheKillerTest {
    /**
     * Refusal text, matched literally against what the server sends; it comes when the armour's
     * level sum falls outside 15 to 19, while a press with the effect already on sends nothing.
     */
    private static final String REFUSED = "\u95ba\u51aa\u59f5\u7ead\u5815\u5d23\u93b4\u6fc6\u0417 The Killer";

    /**
     * KillerClientState is static and outlives each test's game, so it is cleared after every
     * test; killing is cleared on its own beside reset.
     */
    @AfterEach
    void clearClientState() {
        KillerClientState.reset();
        KillerClientState.killing = false;
    }

    private static Holder<MobEffect> killer() {
        // orElseThrow fails at once if the effect was not registered, which TestGame.start does by
        // loading the mods.
        return MobEffectRegister.THE_KILLER_EFFECT.getHolder().orElseThrow();
    }

    /** Diamond armour with The Killer at these levels (0: none), head to feet, and an iron sword. */
    private static void wear(TestGame game, int head, int chest, int legs, int feet) {
        Item[] items = {Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        int[] levels = {head, chest, legs, feet};
        // The three arrays line up by index, so levels[i] goes on items[i] in slots[i]; a level of
        // 0 gives a plain piece that adds nothing to the sum.
        for (int i = 0; i < 4; i++) {
            game.player.setItemSlot(slots[i], levels[i] == 0 ? new ItemStack(items[i])
                    : game.enchanted(items[i], ModEnchantRegister.THE_KILLER, levels[i]));
        }
        // Attack values in these tests count from this iron sword: 6.0 with no effect.
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
    }

    /** Presses F: the client drains it on its tick, the server handles the request on its next one. */
    private static void pressF(TestGame game) {
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_F));
        game.tick(2);
    }

    private static CompoundTag data(TestGame game) {
        // Server-side counters sit under the more_enchantment compound of persistent data; a
        // missing key reads as 0 or false.
        return game.player.getPersistentData().getCompound("more_enchantment");
    }

    private static double attack(TestGame game) {
        return game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    private static Cow cow(TestGame game) {
        return game.spawn(EntityType.COW, 2, 0, 0);
    }

    /** The killer texts the server sent, in order. */
    private static List<String> killerMessages(TestGame game) {
        // Only these four texts are kept, so other chat cannot shift the order being checked.
        return TestGame.messages(game.player).stream()
                .filter(m -> List.of("还要更多", "血不够", REFUSED, "The Killer is on cooldown.").contains(m)).toList();
    }

    /** Sends a visual packet to the client and lets it take it (one client tick). */
    private static void visual(TestGame game, boolean active, boolean killing, int amplifier, int timeLeft, int timeMax,
                               int cooldownLeft, int windowLeft, int event) {
        // Cooldown maximum 1000 and window maximum 100 are fixed, so bar widths follow from the
        // other arguments alone.
        ModNetwork.CHANNEL.send(new S2CKillerVisualPacket(active, killing, amplifier, timeLeft, timeMax, cooldownLeft, 1000,
                windowLeft, 100, (byte) event), PacketDistributor.PLAYER.with(game.player));
        game.client.tick();
    }

    private static CompoundTag clientData(TestGame game) {
        return game.client.player.getPersistentData().getCompound("more_enchantment");
    }

    /** Ticks until the player's tick count is a multiple of 100, when the full set's buff is given. */
    private static void tickToHundred(TestGame game) {
        // The do-while ticks at least once, so starting on a multiple of 100 moves on to the next
        // one.
        do {
            game.tick(1);
        } while (game.player.tickCount % 100 != 0);
    }

    /** The inner fills of the HUD bars whose inner top edge is at y. */
    private static List<Fill> barFill(GuiGraphics frame, int y) {
        // x1 154 is the inner left edge, one pixel in from the 153 backing, so backing fills are
        // left out.
        return frame.fills().stream().filter(f -> f.x1() == 154 && f.y1() == y).toList();
    }

    @Test
    void theKillerHuntsOnTheServer() {
        TestGame game = TestGame.start();
        // 5 + 5 + 5 + 4 = 19, the top of the range that F accepts.
        wear(game, 5, 5, 5, 4);
        // 8 damage leaves 12 health, so the first kill's heal shows: 12 + 5 = 17.
        game.player.hurt(game.level.damageSources().generic(), 8);
        pressF(game);

        MobEffectInstance effect = game.player.getEffect(killer());
        assertEquals(0, effect.getAmplifier());
        // The effect runs 400 ticks and one server tick has passed, hence 399; the cooldown
        // likewise reads 999 on the server but 1000 on the client, which holds the value synced at
        // activation.
        assertEquals(399, effect.getDuration());
        // Amplifier 0 lifts attack from 6.0 to 15.0, a bonus of 9.
        assertEquals(15.0, attack(game), 1e-9);
        assertEquals(999, data(game).getInt("killer_cooldown"));
        assertEquals(1000, clientData(game).getInt("killer_cooldown"));
        assertEquals(9, KillerClientState.startFlash);
        assertEquals(List.of("还要更多"), killerMessages(game));

        // Each pass is one 100-tick window; a kill inside it makes the next check re-arm instead
        // of punish.
        for (int window = 0; window < 4; window++) { // a kill in each window: re-armed, never punished
            Cow cow = cow(game);
            game.player.attack(cow);
            assertFalse(cow.isAlive());
            if (window == 0) {
                assertEquals(17.0F, game.player.getHealth());
            }
            // Four windows of 100 ticks outlast the 399 left, so the effect ends during the last
            // one.
            game.tick(100);
        }
        // One message at the start and one for each check that re-armed, at 300, 200 and 100 ticks
        // left.
        assertEquals(List.of("还要更多", "还要更多", "还要更多", "还要更多"), killerMessages(game));
        assertFalse(game.player.hasEffect(killer()));
        // The end removes the bonus, leaving the sword's 6.0.
        assertEquals(6.0, attack(game), 1e-9);
        assertFalse(KillerClientState.active);
        // The end reached the client a tick before the loop stopped, so its flash has counted once
        // from 9 to 8.
        assertEquals(8, KillerClientState.endFlash);
        game.server.halt();
    }

    @Test
    void theKillerShowsOnTheClient() {
        TestGame game = TestGame.start();
        wear(game, 5, 5, 5, 4);
        // Sneaking makes the HUD show the ready and cooldown lines; releasing it hides them.
        game.client.player.setShiftKeyDown(true);
        game.tick(1);
        assertTrue(game.client.renderFrame().strings().contains("准备就绪"));

        pressF(game);
        GuiGraphics frame = game.client.renderFrame();
        assertTrue(frame.strings().containsAll(List.of("THE KILLER", "持续:20.0s", "杀:5.0s")));
        // Red time bar at inner top 173 and gold window bar at 185, both reaching the right inner
        // edge 272.
        assertEquals(List.of(new Fill(154, 173, 272, 177, 0xFFB00000)), barFill(frame, 173));
        assertEquals(List.of(new Fill(154, 185, 272, 187, 0xFFFFCC33)), barFill(frame, 185));
        // Four fills of the 0x32550000 tint mark the active state; they turn 0x82550000 when
        // punished and 0x5A550000 at level II.
        assertEquals(4, frame.fills().stream().filter(f -> f.color() == 0x32550000).count());
        int crit = game.client.particleEngine.count(ParticleTypes.CRIT);
        int smoke = game.client.particleEngine.count(ParticleTypes.SMOKE);
        // Sixteen ticks add four crit and four smoke particles on the client.
        game.tick(16);
        assertEquals(crit + 4, game.client.particleEngine.count(ParticleTypes.CRIT));
        assertEquals(smoke + 4, game.client.particleEngine.count(ParticleTypes.SMOKE));

        // The kill shows the kill-heal text one tick later.
        game.player.attack(cow(game));
        game.tick(1);
        assertTrue(game.client.renderFrame().strings().contains("猎杀回血"));
        game.tick(183); // no kill since the window was re-armed: punished
        frame = game.client.renderFrame();
        assertTrue(frame.strings().contains("超时反噬"));
        assertEquals(4, frame.fills().stream().filter(f -> f.color() == 0x82550000).count());

        game.player.attack(cow(game));
        // 200 ticks run past the effect's end, so the title goes and the cooldown line shows.
        game.tick(200);
        frame = game.client.renderFrame();
        assertFalse(frame.strings().contains("THE KILLER"));
        assertTrue(frame.strings().contains("The Killer 冷却:30.0s"));
        // The grey bar reaches 224, 70 of the 118 inner pixels, about 0.6 of the 1000-tick
        // maximum, in line with the 30.0 s shown.
        assertEquals(List.of(new Fill(154, 191, 224, 193, 0xFF666666)), barFill(frame, 191));
        game.client.player.setShiftKeyDown(false);
        assertFalse(game.client.renderFrame().strings().contains("The Killer 冷却:30.0s"));
        game.client.player.setShiftKeyDown(true);
        // A full set sums to 20, outside 15 to 19, where the cooldown line is hidden and the
        // cooldown is held still.
        wear(game, 5, 5, 5, 5);
        game.tick(1);
        assertFalse(game.client.renderFrame().strings().contains("The Killer 冷却:30.0s"));
        tickToHundred(game); // the full set's level II effect: the ascended HUD
        game.tick(5);
        frame = game.client.renderFrame();
        // The full set's level II gives the II title; the assertion message prints every drawn
        // string if it fails.
        assertTrue(frame.strings().contains("THE KILLER II"), frame.strings().toString());
        assertEquals(4, frame.fills().stream().filter(f -> f.color() == 0x5A550000).count());
        game.server.halt();
    }

    @Test
    void activationNeedsASumOf15To19NoEffectAndNoCooldown() {
        TestGame game = TestGame.start();
        // 5 + 5 + 4 = 14, one below the range: refused.
        wear(game, 5, 5, 4, 0);
        pressF(game);
        assertFalse(game.player.hasEffect(killer()));

        // A full set sums to 20, one above: refused, though the set grants its own level II buff
        // every 100 ticks.
        wear(game, 5, 5, 5, 5);
        pressF(game);
        assertFalse(game.player.hasEffect(killer()));
        tickToHundred(game); // the full set's own buff, kept past its check tick
        game.tick(50);
        // Fifty ticks past the check the buff has 50 left, so it was given for 100; level II puts
        // attack at 18.0, a bonus of 12.
        assertEquals(1, game.player.getEffect(killer()).getAmplifier());
        assertEquals(50, game.player.getEffect(killer()).getDuration());
        assertEquals(18.0, attack(game), 1e-9);

        // Sum 15 is in range but the effect is on: nothing changes, no cooldown is stored and no
        // message is sent.
        wear(game, 5, 5, 5, 0);
        pressF(game);
        assertEquals(1, game.player.getEffect(killer()).getAmplifier());
        assertFalse(data(game).contains("killer_cooldown"));

        game.player.removeEffect(killer());
        pressF(game);
        assertEquals(0, game.player.getEffect(killer()).getAmplifier());
        game.player.removeEffect(killer());
        pressF(game);
        assertFalse(game.player.hasEffect(killer()));
        assertEquals(List.of(REFUSED, REFUSED, "还要更多", "The Killer is on cooldown."), killerMessages(game));
        game.server.halt();
    }

    @Test
    void cooldownCountsOnlyAt15To19AndSyncsEveryTenTicksAndAtZero() {
        TestGame game = TestGame.start();
        wear(game, 5, 5, 5, 4);
        pressF(game);
        // Removing the effect at once leaves only the cooldown running.
        game.player.removeEffect(killer());
        int cooldown = data(game).getInt("killer_cooldown");
        int syncs = TestGame.sent(game.player, SyncKillerCooldown.class).size();
        // At sums 14 and 20 the cooldown neither counts down nor syncs over 20 ticks.
        for (int[] set : new int[][] {{5, 5, 4, 0}, {5, 5, 5, 5}}) {
            wear(game, set[0], set[1], set[2], set[3]);
            game.tick(20);
            assertEquals(cooldown, data(game).getInt("killer_cooldown"));
            assertEquals(syncs, TestGame.sent(game.player, SyncKillerCooldown.class).size());
        }

        wear(game, 5, 5, 5, 0);
        // Back at 15, ten ticks take ten off and bring one periodic sync.
        game.tick(10);
        assertEquals(cooldown - 10, data(game).getInt("killer_cooldown"));
        assertEquals(syncs + 1, TestGame.sent(game.player, SyncKillerCooldown.class).size());
        // Single ticks stop just short of zero.
        while (data(game).getInt("killer_cooldown") > 1) {
            game.tick(1);
        }
        // The tick reaching zero must not fall on a ten-tick boundary, so the client's 0 can only
        // come from the sync sent at zero.
        assertTrue((game.player.tickCount + 1) % 10 != 0);
        syncs = TestGame.sent(game.player, SyncKillerCooldown.class).size();
        game.tick(1);
        assertEquals(0, data(game).getInt("killer_cooldown"));
        assertEquals(0, clientData(game).getInt("killer_cooldown"));
        // No more syncs follow once the count is at zero, leaving exactly one new sync.
        game.tick(20);
        assertEquals(syncs + 1, TestGame.sent(game.player, SyncKillerCooldown.class).size());
        game.server.halt();
    }

    @Test
    void eachCheckArmsTheWindowOrPunishesWithoutAKill() {
        TestGame game = TestGame.start();
        wear(game, 5, 5, 5, 4);
        pressF(game); // armed at 400 ticks left
        assertEquals(20.0F, game.player.getHealth());
        // The check at 300 left finds no kill: health falls by 10, from 20 to 10, and the window
        // starts again, 99 left after the tick.
        game.tick(100); // 300 left: no kill since, punished
        assertEquals(10.0F, game.player.getHealth());
        assertEquals(99, data(game).getInt("killer_visual_window_left"));
        // The punish flash starts higher than the others, 11 here after one client tick.
        assertEquals(11, KillerClientState.punishFlash);
        game.player.attack(cow(game));
        game.tick(100); // 200 left: a kill since, re-armed
        // The kill healed 5, 10 to 15, and the check re-armed.
        assertEquals(15.0F, game.player.getHealth());
        game.tick(100); // 100 left: punished
        // Punished again: 15 - 10 = 5, a fixed 10 rather than half.
        assertEquals(5.0F, game.player.getHealth());
        assertEquals(List.of("还要更多", "血不够", "还要更多", "血不够"), killerMessages(game));
        game.server.halt();
    }

    @Test
    void onlyADirectKillAtAmplifierZeroHealsAndRefillsTheWindow() {
        TestGame game = TestGame.start();
        wear(game, 5, 5, 5, 4);
        game.player.hurt(game.level.damageSources().generic(), 10);
        // No effect yet, so a kill heals nothing and health stays at 10.
        game.player.attack(cow(game));
        assertEquals(10.0F, game.player.getHealth());

        pressF(game);
        game.tick(50);
        Cow shot = cow(game);
        Arrow arrow = game.spawn(EntityType.ARROW, 1, 1, 0);
        arrow.setOwner(game.player);
        // A kill by the player's arrow does not heal either.
        shot.hurt(game.level.damageSources().arrow(arrow, game.player), 100);
        assertFalse(shot.isAlive());
        assertEquals(10.0F, game.player.getHealth());

        game.player.attack(cow(game));
        // A melee kill at amplifier 0 heals 5, 10 to 15, refills the window to its full 100 and
        // clears the killing flag.
        assertEquals(15.0F, game.player.getHealth());
        assertEquals(100, data(game).getInt("killer_visual_window_left"));
        assertFalse(data(game).getBoolean("killer_effect_killing"));
        game.tick(1);
        assertEquals(9, KillerClientState.killFlash);

        game.player.removeEffect(killer());
        wear(game, 5, 5, 5, 5);
        tickToHundred(game);
        // At amplifier 1, from the full set's buff, a kill no longer heals.
        assertEquals(1, game.player.getEffect(killer()).getAmplifier());
        game.player.attack(cow(game));
        assertEquals(15.0F, game.player.getHealth());
        game.server.halt();
    }

    @Test
    void theEndRemovesBothModifiersZeroesTheCountersAndTellsTheClient() {
        TestGame game = TestGame.start();
        wear(game, 5, 5, 5, 4);
        pressF(game);
        wear(game, 5, 5, 5, 5);
        tickToHundred(game);
        assertEquals(1, game.player.getEffect(killer()).getAmplifier());
        assertEquals(27.0, attack(game), 1e-9, "level II adds twice the base, more than level I");

        // Removing the effect strips both bonuses back to 6.0 and clears the counters in the same
        // call, before any tick.
        game.player.removeEffect(killer());
        assertEquals(6.0, attack(game), 1e-9);
        CompoundTag data = data(game);
        assertFalse(data.contains("killer_effect_killing"));
        for (String key : List.of("time_left", "time_max", "window_left", "window_max")) {
            assertEquals(0, data.getInt("killer_visual_" + key), key);
        }
        assertFalse(data.getBoolean("killer_visual_last_active"));
        game.tick(1);
        // The end reaches the client on the next tick, its flash then at 9.
        assertEquals(9, KillerClientState.endFlash);
        game.server.halt();
    }

    @Test
    void eventCodesSetTheClientStateAndFlashes() {
        TestGame game = TestGame.start();
        game.tick(1);
        // Code 1 starts: the client takes active, killing and the counters from the packet and
        // shows a start flash of 9 after its tick; amplifier 0 is not ascended.
        visual(game, true, true, 0, 300, 400, 500, 80, 1);
        assertTrue(KillerClientState.active && KillerClientState.killing && !KillerClientState.ascended);
        assertEquals(List.of(300, 400, 500, 80), List.of(KillerClientState.timeLeft, KillerClientState.timeMax,
                KillerClientState.cooldownLeft, KillerClientState.windowLeft));
        assertEquals(9, KillerClientState.startFlash);
        // Codes 2, 3 and 5 set the kill, punish and ascend flashes; amplifier 1 with code 5 marks
        // the HUD ascended.
        visual(game, true, true, 0, 300, 400, 500, 80, 2);
        assertEquals(9, KillerClientState.killFlash);
        visual(game, true, true, 0, 300, 400, 500, 80, 3);
        assertEquals(11, KillerClientState.punishFlash);
        visual(game, true, true, 1, 300, 400, 500, 80, 5);
        assertTrue(KillerClientState.ascended);
        assertEquals(9, KillerClientState.ascendFlash);
        // Codes 0 and 9 set no flash, so each flash counts down from where it began: 9 - 5 = 4, 9
        // - 4 = 5, 11 - 3 = 8, 9 - 2 = 7, and the end flash stays 0.
        visual(game, true, true, 0, 300, 400, 500, 80, 0);
        visual(game, true, true, 0, 300, 400, 500, 80, 9);
        assertEquals(List.of(4, 5, 8, 7, 0), List.of(KillerClientState.startFlash, KillerClientState.killFlash,
                KillerClientState.punishFlash, KillerClientState.ascendFlash, KillerClientState.endFlash));
        // Code 4 ends: active, killing, ascended and the time and window counts are cleared
        // whatever the packet says, while the cooldown of 500 stays.
        visual(game, true, true, 1, 300, 400, 500, 80, 4);
        assertFalse(KillerClientState.active || KillerClientState.killing || KillerClientState.ascended);
        assertEquals(List.of(0, 0, 500), List.of(KillerClientState.timeLeft, KillerClientState.windowLeft,
                KillerClientState.cooldownLeft));
        assertEquals(9, KillerClientState.endFlash);
        // Twelve ticks bring every flash to 0 and no lower, the punish flash from 7 included.
        for (int i = 0; i < 12; i++) {
            game.client.tick();
        }
        assertEquals(List.of(0, 0, 0, 0, 0), List.of(KillerClientState.startFlash, KillerClientState.killFlash,
                KillerClientState.punishFlash, KillerClientState.ascendFlash, KillerClientState.endFlash));

        visual(game, true, false, 0, 300, 400, 500, 80, 1);
        game.client.player = null; // no world: the client ticks with no player or level
        game.client.level = null;
        // With no player or level, the client tick clears the state: inactive, time and cooldown
        // 0, the start flash dropped, and the cooldown maximum reads 1000.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertFalse(KillerClientState.active);
        assertEquals(List.of(0, 0, 1000, 0), List.of(KillerClientState.timeLeft, KillerClientState.cooldownLeft,
                KillerClientState.cooldownMax, KillerClientState.startFlash));
        game.server.halt();
    }

    @Test
    void barsFillByRatioInsideAOnePixelInset() {
        TestGame game = TestGame.start();
        game.tick(1);
        // 60 of 120 fills half of the 118 inner pixels: 154 + 59 = 213.
        visual(game, true, false, 0, 60, 120, 0, 0, 0);
        assertEquals(List.of(new Fill(154, 173, 213, 177, 0xFFB00000)), barFill(game.client.renderFrame(), 173));
        // 500 of 100 is clamped to the full width, 272.
        visual(game, true, false, 0, 500, 100, 0, 0, 0);
        assertEquals(List.of(new Fill(154, 173, 272, 177, 0xFFB00000)), barFill(game.client.renderFrame(), 173));
        // The dark backing spans 153 to 273, one pixel beyond the fill on each side.
        assertTrue(game.client.renderFrame().fills().contains(new Fill(153, 172, 273, 178, 0x88000000)));
        // A non-positive time left or a zero maximum draws no fill.
        for (int[] empty : new int[][] {{0, 100}, {-20, 100}, {50, 0}}) {
            visual(game, true, false, 0, empty[0], empty[1], 0, 0, 0);
            assertEquals(List.of(), barFill(game.client.renderFrame(), 173));
        }
        // Window 25 of 100 gives 29.5 pixels, cut to 29, in red; 26 gives 30.68, cut to 30, in
        // gold, so red holds up to a quarter of the window.
        visual(game, true, true, 0, 0, 100, 0, 25, 0);
        assertEquals(List.of(new Fill(154, 185, 183, 187, 0xFFFF3333)), barFill(game.client.renderFrame(), 185));
        visual(game, true, true, 0, 0, 100, 0, 26, 0);
        assertEquals(List.of(new Fill(154, 185, 184, 187, 0xFFFFCC33)), barFill(game.client.renderFrame(), 185));
        game.server.halt();
    }

    @Test
    void formatTicksToSecondsUsesOneDecimalAndADot() {
        Locale saved = Locale.getDefault();
        try {
            // The German locale writes a decimal comma, so the expected dots show the output
            // ignores the default locale; finally puts the old locale back.
            Locale.setDefault(Locale.GERMANY);
            // 30 ticks is 1.5 s, 1 tick's 0.05 rounds up to 0.1, and 399 ticks' 19.95 rounds to
            // 20.0.
            assertEquals(List.of("1.5", "0.0", "0.1", "20.0"), List.of(KillerClientState.formatTicksToSeconds(30),
                    KillerClientState.formatTicksToSeconds(0), KillerClientState.formatTicksToSeconds(1),
                    KillerClientState.formatTicksToSeconds(399)));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
