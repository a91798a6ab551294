/*
 * Draws the killer HUD above the hotbar from KillerClientState. While the ability is active, it
 * shows a title, a duration bar, the kill-window bar and countdown when killing, and a translucent
 * red frame along the screen edges. Otherwise it shows a preview only while the player crouches
 * with enough enchantment levels on armor: the cooldown bar, or a ready label. Flash counters
 * stack extra notices above either view.
 */
package org.bririzo.more_enchantment.client.killer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.bririzo.more_enchantment.enchant.ModEnchantRegister;

public class KillerHudOverlay {

    public static final LayeredDraw.Layer OVERLAY = (graphics, deltaTracker) -> {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        if (mc.options.hideGui) return;

        int screenW = graphics.guiWidth();
        int screenH = graphics.guiHeight();

        int totalKillerEnchantLevel = getTotalKillerEnchantLevel(mc.player);
        // The preview needs a summed armor level of at least 15, with exactly 20 excluded. For
        // example, 16 shows it, 20 does not, and 25 does.
        boolean meetsPreviewLevel = totalKillerEnchantLevel >= 15 && totalKillerEnchantLevel != 20;
        boolean crouchingWithEnchant = mc.player.isCrouching() && meetsPreviewLevel;

        // Nothing is drawn unless the ability is active or the crouch preview applies, so the
        // flash notices are hidden in that case too.
        if (!KillerClientState.active && !crouchingWithEnchant) return;

        int centerX = screenW / 2;
        // baseY sits 68 pixels above the bottom edge, and every element is placed relative to it
        // and to the screen centre.
        int baseY = screenH - 68;

        if (KillerClientState.active) {
            Component title;
            if (KillerClientState.ascended) {
                title = Component.literal("THE KILLER II").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            } else {
                title = Component.literal("THE KILLER").withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
            }

            graphics.drawCenteredString(mc.font, title, centerX, baseY - 16, 0xFFFFFF);
            drawBar(graphics, centerX - 60, baseY, 120, 6,
                    ratio(KillerClientState.timeLeft, KillerClientState.timeMax), KillerClientState.ascended ? 0xFFE04040 : 0xFFB00000, 0x88000000);

            if (KillerClientState.killing) {
                // The window bar turns red once 25 ticks or fewer remain; otherwise it is amber.
                drawBar(graphics, centerX - 60, baseY + 12, 120, 4,
                        ratio(KillerClientState.windowLeft, KillerClientState.windowMax), KillerClientState.windowLeft <= 25 ? 0xFFFF3333 : 0xFFFFCC33, 0x88000000);
            }

            graphics.drawString(mc.font, Component.literal("持续:" + KillerClientState.formatTicksToSeconds(KillerClientState.timeLeft) + "s"), centerX - 60, baseY + 20, 0xFFE0E0E0);

            if (KillerClientState.killing) {
                graphics.drawString(mc.font, Component.literal("杀:" + KillerClientState.formatTicksToSeconds(KillerClientState.windowLeft) + "s"), centerX + 2, baseY + 20, 0xFFFFD060);
            }

            // The edge colour packs alpha into the top byte over a dark red RGB. Alpha is 0x32
            // normally, 0x5A when ascended and 0x82 during a punish flash, so ascended gives
            // 0x5A550000.
            int alpha = KillerClientState.ascended ? 0x5A : 0x32;
            if (KillerClientState.punishFlash > 0) alpha = 0x82;
            int edge = (alpha << 24) | 0x550000;

            // Four 10-pixel strips frame the screen, and the corners are painted twice, so they
            // blend more opaque.
            graphics.fill(0, 0, screenW, 10, edge);
            graphics.fill(0, screenH - 10, screenW, screenH, edge);
            graphics.fill(0, 0, 10, screenH, edge);
            graphics.fill(screenW - 10, 0, screenW, screenH, edge);
        } else {
            if (KillerClientState.cooldownLeft > 0) {
                graphics.drawCenteredString(mc.font,
                        Component.literal("The Killer 冷却:" + KillerClientState.formatTicksToSeconds(KillerClientState.cooldownLeft) + "s").withStyle(ChatFormatting.GRAY),
                        centerX, baseY + 4, 0xFFC0C0C0);
                drawBar(graphics, centerX - 60, baseY + 18, 120, 4,
                        ratio(KillerClientState.cooldownLeft, KillerClientState.cooldownMax), 0xFF666666, 0x88000000);
            } else {
                graphics.drawCenteredString(mc.font,
                        Component.literal("准备就绪").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                        centerX, baseY + 10, 0xFFFFFFFF);
            }
        }

        if (KillerClientState.killFlash > 0) {
            graphics.drawCenteredString(mc.font,
                    Component.literal("猎杀回血").withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                    centerX, baseY - 30, 0xFFFFFFFF);
        }
        if (KillerClientState.punishFlash > 0) {
            graphics.drawCenteredString(mc.font,
                    Component.literal("超时反噬").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                    centerX, baseY - 42, 0xFFFFFFFF);
        }
        if (KillerClientState.ascendFlash > 0) {
            graphics.drawCenteredString(mc.font,
                    Component.literal("杀戮升格").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    centerX, baseY - 54, 0xFFFFFFFF);
        }
    };

    /**
     * Returns now/max clamped to 0..1, or 0 for a non-positive max. For example, 30 of 120 gives
     * 0.25.
     */
    private static float ratio(int now, int max) {
        if (max <= 0) return 0.0f;
        return Math.max(0.0f, Math.min(1.0f, now / (float) max));
    }

    /**
     * Fills the background over the whole rectangle, then draws a fill inset by one pixel, (width
     * - 2) * ratio wide. For example, width 120 at ratio 0.25 fills 29 pixels, and a zero-width
     * fill is skipped.
     */
    private static void drawBar(GuiGraphics graphics, int x, int y, int width, int height, float ratio, int fillColor, int bgColor) {
        graphics.fill(x, y, x + width, y + height, bgColor);
        int inner = Math.max(0, Math.min(width - 2, (int) ((width - 2) * ratio)));
        if (inner > 0) {
            graphics.fill(x + 1, y + 1, x + 1 + inner, y + height - 1, fillColor);
        }
    }

    /**
     * Sums the THE_KILLER level over every armor slot, so levels on several pieces add up. Empty
     * stacks are skipped.
     */
    private static int getTotalKillerEnchantLevel(Player player) {
        int total = 0;
        var holder = ModEnchantRegister.holder(player.level(), ModEnchantRegister.THE_KILLER);
        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.isEmpty()) continue;
            total += EnchantmentHelper.getItemEnchantmentLevel(holder, stack);
        }
        return total;
    }
}
