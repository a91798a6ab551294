/*
 * Draws the full-screen time-stop tint as a HUD layer and picks its look from TimeStopClientState
 * each frame. While entering, it shows a growing disc of tint plus a ramping vignette and centre
 * light; once entered, a steady tint with both at full strength; during exit, a fading tint topped
 * by a brighter flash. Every shape is built from flat translucent rectangles via GuiGraphics.fill,
 * with discs approximated by horizontal strips. The title and remaining seconds appear only while
 * the stop is active, and the tint is lighter when the local player is the owner.
 */
package org.bririzo.more_enchantment.client.timestop;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;

/**
 * 时停全屏 2D 覆盖层（Vignette 暗角 + 中心提亮 + HUD 文字）。
 *
 * <p>本类基于 {@link TimeStopClientState} 的进入/退出过渡状态绘制画面：</p>
 * <ul>
 *   <li>进入：中心圆形扩张，从中心向四周铺满</li>
 *   <li>中段：稳定暗角与中心提亮</li>
 *   <li>退出：暗角退去，叠加淡出的亮色反弹</li>
 * </ul>
 */
public class TimeStopOverlay {
    private static final int BASE_RGB = 0x17202A;
    private static final int EDGE_RGB = 0x080B10;
    private static final int CENTER_LIGHT_RGB = 0xB5C2D1;
    private static final int EXIT_REBOUND_RGB = 0xD7E1EE;

    public static final LayeredDraw.Layer OVERLAY = (guiGraphics, deltaTracker) -> {
        if (!TimeStopClientState.shouldRender()) {
            return;
        }

        boolean active = TimeStopClientState.isActive();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        int screenWidth = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();

        // Both progresses are computed up front, but each is used only in its own branch.
        float enterProgress = TimeStopClientState.getEnterProgress(partialTick);
        float exitProgress = TimeStopClientState.getExitProgress(partialTick);

        // Since shouldRender passed, an inactive state here means the exit counter is still
        // running, so the else branch normally draws the fade.
        if (active) {
            if (TimeStopClientState.isEntering()) {
                drawEnterExpansion(guiGraphics, screenWidth, screenHeight, enterProgress);
                drawVignette(guiGraphics, screenWidth, screenHeight, 0.85F * enterProgress);
                drawCenterClarity(guiGraphics, screenWidth, screenHeight, 0.60F * enterProgress);
            } else {
                drawStableOverlay(guiGraphics, screenWidth, screenHeight);
            }
        } else if (TimeStopClientState.isExiting()) {
            drawExitOverlay(guiGraphics, screenWidth, screenHeight, exitProgress);
        }

        if (active) {
            drawHudText(guiGraphics, screenWidth);
        }
    };

    private static void drawStableOverlay(GuiGraphics guiGraphics, int screenWidth, int screenHeight) {
        // Alpha is out of 255: 92 is about 36% opacity for the owner and 118 about 46% for others.
        int baseAlpha = TimeStopClientState.isOwnerLocal() ? 92 : 118;
        guiGraphics.fill(0, 0, screenWidth, screenHeight, argb(baseAlpha, BASE_RGB));

        drawVignette(guiGraphics, screenWidth, screenHeight, 1.0F);
        drawCenterClarity(guiGraphics, screenWidth, screenHeight, 1.0F);
    }

    private static void drawEnterExpansion(GuiGraphics guiGraphics, int screenWidth, int screenHeight, float progress) {
        int cx = screenWidth / 2;
        int cy = screenHeight / 2;
        // Example for 854×480: the diagonal is ≈ 979.6, so maxRadius ≈ 587.8. That exceeds the
        // half-diagonal ≈ 489.8, so the disc reaches the corners at progress ≈ 0.83, before the
        // entry ends.
        double maxRadius = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight) * 0.60D;
        double radius = maxRadius * progress;

        int alpha = (int) lerp(0F, (TimeStopClientState.isOwnerLocal() ? 92F : 118F), progress);
        int color = argb(alpha, BASE_RGB);
        fillCircleApprox(guiGraphics, screenWidth, screenHeight, cx, cy, radius, color);

        if (progress > 0.45F) {
            // Maps progress 0.45..1 onto 0..1; progress 0.7 gives ≈ 0.45, so the strength is ≈
            // 0.25. This adds to the centre light the caller already draws.
            float lightScale = (progress - 0.45F) / 0.55F;
            drawCenterClarity(guiGraphics, screenWidth, screenHeight, 0.55F * lightScale);
        }
    }

    private static void drawExitOverlay(GuiGraphics guiGraphics, int screenWidth, int screenHeight, float progress) {
        // 主路径：暗角淡出
        float remain = 1.0F - progress;
        remain = Math.max(remain, 0F);

        // Fades linearly. For a non-owner at progress 0.5, this is (int)(118 × 0.5) = 59.
        int baseAlpha = (int) ((TimeStopClientState.isOwnerLocal() ? 92F : 118F) * remain);
        guiGraphics.fill(0, 0, screenWidth, screenHeight, argb(baseAlpha, BASE_RGB));

        drawVignette(guiGraphics, screenWidth, screenHeight, remain);
        drawCenterClarity(guiGraphics, screenWidth, screenHeight, remain);

        // 反弹：叠加一层亮色，随退出进度按平方曲线淡出
        float rebound = 1.0F - progress;
        // Squaring makes the flash drop quickly: alpha 42 at progress 0, 10 at progress 0.5, and 0
        // near the end.
        rebound = rebound * rebound;
        int reboundAlpha = (int) (42F * rebound);
        if (reboundAlpha > 0) {
            guiGraphics.fill(0, 0, screenWidth, screenHeight, argb(reboundAlpha, EXIT_REBOUND_RGB));
        }
    }

    private static void drawVignette(GuiGraphics guiGraphics, int screenWidth, int screenHeight, float strength) {
        strength = clamp01(strength);
        if (strength <= 0F) {
            return;
        }

        // At full strength the bands are 14, 28 and 44 px. The fills overlap, so the outermost 14
        // px are covered three times and come out darkest; corners are covered twice per band by
        // the horizontal and vertical strips.
        int band1 = (int) (14F * strength);
        int band2 = (int) (28F * strength);
        int band3 = (int) (44F * strength);

        if (band1 <= 0 && band2 <= 0 && band3 <= 0) {
            return;
        }

        int band3Color = argb((int) (32F * strength), EDGE_RGB);
        int band2Color = argb((int) (54F * strength), EDGE_RGB);
        int band1Color = argb((int) (76F * strength), EDGE_RGB);

        if (band3 > 0) {
            guiGraphics.fill(0, 0, screenWidth, band3, band3Color);
            guiGraphics.fill(0, screenHeight - band3, screenWidth, screenHeight, band3Color);
            guiGraphics.fill(0, 0, band3, screenHeight, band3Color);
            guiGraphics.fill(screenWidth - band3, 0, screenWidth, screenHeight, band3Color);
        }

        if (band2 > 0) {
            guiGraphics.fill(0, 0, screenWidth, band2, band2Color);
            guiGraphics.fill(0, screenHeight - band2, screenWidth, screenHeight, band2Color);
            guiGraphics.fill(0, 0, band2, screenHeight, band2Color);
            guiGraphics.fill(screenWidth - band2, 0, screenWidth, screenHeight, band2Color);
        }

        if (band1 > 0) {
            guiGraphics.fill(0, 0, screenWidth, band1, band1Color);
            guiGraphics.fill(0, screenHeight - band1, screenWidth, screenHeight, band1Color);
            guiGraphics.fill(0, 0, band1, screenHeight, band1Color);
            guiGraphics.fill(screenWidth - band1, 0, screenWidth, screenHeight, band1Color);
        }
    }

    private static void drawCenterClarity(GuiGraphics guiGraphics, int screenWidth, int screenHeight, float strength) {
        strength = clamp01(strength);
        if (strength <= 0F) {
            return;
        }

        int cx = screenWidth / 2;
        int cy = screenHeight / 2;

        // Radii are fractions of the shorter screen side. The smaller discs lie inside the larger
        // ones, so the centre gets all three layers and is brightest.
        double radius1 = Math.min(screenWidth, screenHeight) * 0.34D;
        double radius2 = Math.min(screenWidth, screenHeight) * 0.24D;
        double radius3 = Math.min(screenWidth, screenHeight) * 0.14D;

        fillCircleApprox(guiGraphics, screenWidth, screenHeight, cx, cy, radius1, argb((int) (10F * strength), CENTER_LIGHT_RGB));
        fillCircleApprox(guiGraphics, screenWidth, screenHeight, cx, cy, radius2, argb((int) (14F * strength), CENTER_LIGHT_RGB));
        fillCircleApprox(guiGraphics, screenWidth, screenHeight, cx, cy, radius3, argb((int) (18F * strength), CENTER_LIGHT_RGB));
    }

    private static void drawHudText(GuiGraphics guiGraphics, int screenWidth) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;

        Component title = Component.literal(TimeStopClientState.isOwnerLocal() ? "THE WORLD" : "时间已停止");
        // Divides by 20 ticks per second; 130 remaining ticks show as "6.5s".
        String remain = String.format("%.1fs", TimeStopClientState.getRemainingTicks() / 20.0F);

        int titleX = (screenWidth - font.width(title)) / 2;
        int remainX = (screenWidth - font.width(remain)) / 2;

        guiGraphics.drawString(font, title, titleX, 16, 0xEAF0F8, true);
        guiGraphics.drawString(font, Component.literal(remain), remainX, 30, 0xCDD7E5, false);
    }

    private static void fillCircleApprox(
            GuiGraphics guiGraphics,
            int screenWidth,
            int screenHeight,
            int cx,
            int cy,
            double radius,
            int color
    ) {
        if (radius <= 0) {
            return;
        }

        // A radius of at least the full diagonal covers the screen from any centre, so a single
        // fill replaces the strip loop.
        double maxNeeded = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
        if (radius >= maxNeeded) {
            guiGraphics.fill(0, 0, screenWidth, screenHeight, color);
            return;
        }

        // Clamping to the screen keeps off-screen rows out of the loop.
        int top = Math.max(0, (int) Math.floor(cy - radius));
        int bottom = Math.min(screenHeight, (int) Math.ceil(cy + radius));

        // 以 2 像素高的水平条带近似圆形
        for (int y = top; y < bottom; y += 2) {
            // Each strip is 2 px tall, and its half-width is measured at its middle row (y + 1).
            double dy = (y + 1) - cy;
            double inside = radius * radius - dy * dy;
            if (inside <= 0) {
                continue;
            }

            double dx = Math.sqrt(inside);
            int x1 = Math.max(0, (int) Math.floor(cx - dx));
            int x2 = Math.min(screenWidth, (int) Math.ceil(cx + dx));

            if (x2 > x1) {
                // The last strip is clipped to screenHeight when the height is odd.
                guiGraphics.fill(x1, y, x2, Math.min(y + 2, screenHeight), color);
            }
        }
    }

    private static int argb(int alpha, int rgb) {
        // Clamping keeps the alpha from spilling into the sign bit or colour bits when it is
        // shifted. The mask drops any bits above RGB.
        alpha = Math.max(0, Math.min(255, alpha));
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    private static float lerp(float a, float b, float t) {
        // t is clamped, so the result never leaves the range a..b.
        return a + (b - a) * clamp01(t);
    }

    private static float clamp01(float value) {
        return Math.max(0F, Math.min(1F, value));
    }

    private TimeStopOverlay() {
    }
}
