/*
 * Drives the Justice mob-choice screens and the HUD through TestGame's client by clicking buttons,
 * typing characters and setting the day time, then reads back the rendered frame and the players'
 * persistent data. The helpers find buttons by their label text, split mob entries from the fixed
 * navigation buttons and the "n/m" page label, and check that text is drawn after exactly one
 * full-screen background fill. tickTo sets the clock one tick early and then ticks once, so the
 * client's daily check runs at the wanted time. Each test starts its own game and halts its server
 * at the end.
 */
package org.bririzo.more_enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.apache.commons.lang3.StringUtils;
import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.Network.SyncMobDataPacket;
import org.bririzo.more_enchantment.Network.timestop.TimeStopEndS2CPacket;
import org.bririzo.more_enchantment.Network.timestop.TimeStopStartS2CPacket;
import org.bririzo.more_enchantment.Screen.Mobchoice;
import org.bririzo.more_enchantment.Screen.ModCustomScreen;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.junit.jupiter.api.Test;

/** Justice's target screen and the HUD clock, on the client joined to the game. */
class JusticeScreenAndHudTest {
    /**
     * Labels that are never mob entries: the navigation buttons and the mode toggle in both of its
     * states, so mobButtons can drop them whichever state the toggle is in.
     */
    private static final Set<String> FIXED_BUTTONS = Set.of("返回", "下一页", "上一页", "硬核模式: 关", "硬核模式: 开");

    /**
     * The tests read this same key on the server player and on the client player, to compare what
     * the server stored with what reached the client.
     */
    private static CompoundTag modData(Player player) {
        return player.getPersistentData().getCompound("more_enchantment");
    }

    /**
     * Only Button children are kept, so the search field and other widgets are skipped; a screen
     * must be open, since client.screen is read directly.
     */
    private static List<Button> buttons(Minecraft client) {
        return client.screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast).toList();
    }

    private static void click(Minecraft client, String label) {
        // The label must match exactly and the first match wins; a missing label fails the test
        // with the label in the message instead of doing nothing.
        Button button = buttons(client).stream().filter(b -> b.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + label));
        // Clicking one pixel inside the top-left corner with mouse button 0 lands on the button
        // whatever its width and height.
        client.screen.mouseClicked(button.getX() + 1, button.getY() + 1, 0);
    }

    private static List<String> mobButtons(Minecraft client) {
        // Whatever is not a fixed label and not a digits/digits page label counts as a mob, in
        // on-screen order; for example "2/2" and "返回" are dropped and "Zombie" is kept.
        return buttons(client).stream().map(b -> b.getMessage().getString())
                .filter(s -> !FIXED_BUTTONS.contains(s) && !s.matches("\\d+/\\d+")).toList();
    }

    /** The one page label. */
    private static String page(Minecraft client) {
        List<String> labels = buttons(client).stream().map(b -> b.getMessage().getString()).filter(s -> s.matches("\\d+/\\d+")).toList();
        // The size check prints every match, so a screen that shows no page label or two of them
        // fails with the labels listed.
        assertEquals(1, labels.size(), labels.toString());
        return labels.get(0);
    }

    /** A frame of the open screen draws one background, with the text over it. */
    private static void assertDrawnOverOneBackground(Minecraft client, String text) {
        // The expected Fill is rebuilt with the screen's own size and the same colour value, and
        // record equality lets frequency count identical fills; exactly one means the background
        // is not drawn twice.
        List<Record> drawn = client.renderFrame().drawn();
        Fill background = new Fill(0, 0, client.screen.width, client.screen.height, 0xC0101010);
        assertEquals(1, Collections.frequency(drawn, background));
        // Only draws from the background onward are searched, so text drawn before it, and
        // therefore covered by it, does not count.
        assertTrue(drawn.subList(drawn.indexOf(background), drawn.size()).stream()
                .anyMatch(d -> d instanceof Text t && t.text().equals(text)), text);
    }

    private static void type(Minecraft client, String text) {
        // The click at half the width and y 40 focuses the search field that receives the
        // characters; a second call types onto what is already there, which the paging test relies
        // on ("ENDER" then " d").
        client.screen.mouseClicked(client.screen.width / 2, 40, 0);
        for (char c : text.toCharArray()) {
            client.screen.charTyped(c, 0);
        }
    }

    private static void tickTo(TestGame game, long dayTime) {
        // The one tick is expected to move the clock onto dayTime, so the tick's handlers see that
        // exact time; tickTo(game, 2000) sets 1999 and then ticks.
        game.level.setDayTime(dayTime - 1);
        game.tick(1);
    }

    private static List<String> hud(TestGame game, long dayTime) {
        tickTo(game, dayTime);
        // Renders right after the tick, so the strings show the HUD at exactly dayTime.
        return game.client.renderFrame().strings();
    }

    private static void holdJustice(TestGame game) {
        // Without a level-1 Justice weapon in the main hand, neither the daily screen nor the
        // guilt and target HUD lines appear, as the tests below check.
        game.player.setItemSlot(EquipmentSlot.MAINHAND, game.enchanted(Items.IRON_SWORD, ModEnchantRegister.JUSTICE, 1));
    }

    @Test
    void justiceScreenOpensOnceADayAndStoresTheConfirmedTarget() {
        TestGame game = TestGame.start();
        // At 2000 with no Justice weapon the daily screen stays closed.
        tickTo(game, 2000);
        assertNull(game.client.screen, "no Justice weapon");
        holdJustice(game);
        // An open screen of another kind is not replaced by the daily screen at 2000.
        game.client.setScreen(new ModCustomScreen(Component.literal("t")));
        tickTo(game, 2000);
        assertInstanceOf(ModCustomScreen.class, game.client.screen, "another screen is open");
        game.client.setScreen(null);
        // With no screen open, the same time now opens Mobchoice and sends the chat prompt.
        tickTo(game, 2000);
        assertInstanceOf(Mobchoice.class, game.client.screen);
        assertTrue(game.client.chatMessages().stream().map(Component::getString).anyMatch("请选择今天的正义目标。"::equals));
        assertDrawnOverOneBackground(game.client, "选择怪物");

        // Typing "zomb" narrows the list so that the "Zombie" button is present; clicking a mob
        // opens a confirmation screen rather than storing it.
        type(game.client, "zomb");
        click(game.client, "Zombie");
        assertEquals("确认选择", game.client.screen.getTitle().getString());
        assertDrawnOverOneBackground(game.client, "Zombie");
        // Confirming goes back to ModCustomScreen; the choice only reaches the player data after
        // the next tick.
        click(game.client, "确认选择");
        assertInstanceOf(ModCustomScreen.class, game.client.screen);
        assertDrawnOverOneBackground(game.client, "正义对象选择界面");
        // One tick carries the choice to the server and back: the server stores "name" and
        // "selected_mob_id", and the client keeps the name under "justice_target_name".
        game.tick(1);
        assertEquals("Zombie", modData(game.player).getString("name"));
        assertEquals("minecraft:zombie", modData(game.player).getString("selected_mob_id"));
        assertEquals("Zombie", modData(game.client.player).getString("justice_target_name"));

        // Every way back is checked: ESC (key code 256) and "返回" leave Mobchoice, "返回选择" goes from
        // the confirmation screen back to the list, and "返回主菜单" returns to ModCustomScreen, none
        // of them storing Cow.
        click(game.client, "怪物选择");
        assertInstanceOf(Mobchoice.class, game.client.screen);
        game.client.screen.keyPressed(256, 0, 0);
        assertInstanceOf(ModCustomScreen.class, game.client.screen);
        click(game.client, "怪物选择");
        click(game.client, "返回");
        assertInstanceOf(ModCustomScreen.class, game.client.screen);
        click(game.client, "怪物选择");
        click(game.client, "Cow");
        click(game.client, "返回选择");
        assertInstanceOf(Mobchoice.class, game.client.screen);
        click(game.client, "Cow");
        click(game.client, "返回主菜单");
        assertInstanceOf(ModCustomScreen.class, game.client.screen);

        // Reaching 2000 again on the same day does not reopen the screen; 24000 + 2000 = 26000 is
        // 2000 of the next day and does.
        game.client.setScreen(null);
        tickTo(game, 2000);
        assertNull(game.client.screen, "once a day");
        tickTo(game, 24000 + 2000);
        assertInstanceOf(Mobchoice.class, game.client.screen, "the next day");
        game.server.halt();
    }

    @Test
    void mobListFiltersAndPagesWithinBounds() {
        TestGame game = TestGame.start();
        // The expected list is built the way the screen is meant to build it: MISC and AMBIENT
        // types are dropped, registry paths are sorted before mapping, and then underscores become
        // spaces and the first letter is capitalized, so "ender_dragon" becomes "Ender dragon".
        List<String> all = BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(t -> t.getCategory() != MobCategory.MISC && t.getCategory() != MobCategory.AMBIENT)
                .map(t -> BuiltInRegistries.ENTITY_TYPE.getKey(t).getPath()).sorted()
                .map(path -> StringUtils.capitalize(path.replace("_", " "))).toList();
        // Bat (AMBIENT) and Player (MISC) show that the category filter applies, while Squid, Cow
        // and Zombie stay.
        assertTrue(all.containsAll(List.of("Squid", "Cow", "Zombie")) && !all.contains("Bat") && !all.contains("Player"));
        // Between 17 and 32 entries gives exactly two pages of 16, which the page assertions below
        // depend on.
        assertTrue(all.size() > 16 && all.size() <= 32, "two pages");
        game.client.setScreen(new Mobchoice());

        assertEquals(all.subList(0, 16), mobButtons(game.client));
        assertEquals("1/2", page(game.client));
        // "上一页" on the first page stays on page 1, and "下一页" on the last page further down stays
        // on page 2: paging is clamped to the bounds.
        click(game.client, "上一页");
        assertEquals(all.subList(0, 16), mobButtons(game.client));
        click(game.client, "下一页");
        assertEquals(all.subList(16, all.size()), mobButtons(game.client));
        assertEquals("2/2", page(game.client));
        click(game.client, "下一页");
        assertEquals(all.subList(16, all.size()), mobButtons(game.client));

        // Matching ignores case, and a new filter goes back to page 1, here "1/1".
        type(game.client, "ENDER");
        assertEquals(List.of("Ender dragon", "Enderman"), mobButtons(game.client), "any case, back to page 1");
        assertEquals("1/1", page(game.client));
        // The field now holds "ENDER d", which matches "Ender dragon" only, because the shown name
        // has a space where the path has an underscore.
        type(game.client, " d");
        assertEquals(List.of("Ender dragon"), mobButtons(game.client), "underscores read as spaces");
        // "ENDER dx" matches nothing, and the page label still reads "1/1" rather than "1/0".
        type(game.client, "x");
        assertEquals(List.of(), mobButtons(game.client));
        assertEquals("1/1", page(game.client));

        // The first ESC only unfocuses the search field; the second one closes Mobchoice to
        // ModCustomScreen.
        game.client.screen.keyPressed(256, 0, 0);
        assertInstanceOf(Mobchoice.class, game.client.screen, "ESC first leaves the search box");
        game.client.screen.keyPressed(256, 0, 0);
        assertInstanceOf(ModCustomScreen.class, game.client.screen);
        game.server.halt();
    }

    @Test
    void hudShowsClockGuiltAndTargetExceptDuringATimeStop() {
        TestGame game = TestGame.start();
        // The clock maps day time to hours as (dayTime / 1000 + 6) mod 24: 13500 gives 19.5, which
        // is 19:30, shown as 7:30 PM.
        List<String> plain = hud(game, 13500);
        assertTrue(plain.contains("§6§7 (7:30 PM)"), plain.toString());
        // Without a Justice weapon no guilt line is drawn.
        assertFalse(plain.stream().anyMatch(s -> s.startsWith("愧疚值")));

        holdJustice(game);
        // Sets Zombie as the target through the packet that the confirmation uses, skipping the
        // screens.
        ModNetwork.sendToServer(new SyncMobDataPacket("Zombie", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.ZOMBIE)));
        game.tick(1);
        // The hit cow is not the Justice target, and afterwards the HUD is expected to show guilt
        // 1 together with the target.
        game.player.attack(game.spawn(EntityType.COW, 2, 0, 0));
        game.tick(1);
        List<String> justice = game.client.renderFrame().strings();
        assertTrue(justice.containsAll(List.of("愧疚值：1", "正义：Zombie")), justice.toString());

        // A time-stop start for the player's own entity, lasting 100, must hide the clock, guilt
        // and target lines.
        ModNetwork.sendToPlayer(game.player, new TimeStopStartS2CPacket(game.player.getId(), 100, false, 0, 0, 0, 0));
        // The end packet is sent in finally, so a failing assertion does not leave the client in a
        // time stop.
        try {
            game.tick(1);
            List<String> stopped = game.client.renderFrame().strings();
            assertFalse(stopped.stream().anyMatch(s -> s.contains("PM") || s.startsWith("愧疚值") || s.startsWith("正义")), stopped.toString());
        } finally {
            ModNetwork.sendToPlayer(game.player, new TimeStopEndS2CPacket());
            // Twelve ticks pass after the end packet before the target line is expected again.
            game.tick(12);
        }
        assertTrue(game.client.renderFrame().strings().contains("正义：Zombie"));
        game.server.halt();
    }

    @Test
    void clockReadsNoonMidnightAndAfterMidnight() {
        TestGame game = TestGame.start();
        // Noon is 6000 → (6 + 6) mod 24 = 12, shown as 12:00 PM; 18000 → (18 + 6) mod 24 = 0,
        // shown as 0:00 AM rather than 12:00.
        assertTrue(hud(game, 6000).contains("§6§7 (12:00 PM)"));
        assertTrue(hud(game, 18000).contains("§6§7 (0:00 AM)"));
        // 19500 → 19.5 + 6 = 25.5, mod 24 gives 1.5, shown as 1:30 AM.
        assertTrue(hud(game, 19500).contains("§6§7 (1:30 AM)"));
        game.server.halt();
    }
}
