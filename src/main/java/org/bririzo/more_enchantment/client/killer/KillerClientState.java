/*
 * Holds the client's static copy of the killer ability state, which the HUD overlay and the
 * particle code read. It keeps the active, ascended and killing flags, remaining and maximum ticks
 * for the duration, cooldown and kill window, and short flash counters. tick() counts the flashes
 * down to zero, and reset() zeroes the timers and flash counters.
 */
package org.bririzo.more_enchantment.client.killer;

import java.util.Locale;

public class KillerClientState {

    public static boolean active = false;
    public static boolean ascended = false;
    public static boolean killing = false;

    public static int timeLeft = 0;
    public static int timeMax = 1;

    public static int cooldownLeft = 0;
    public static int cooldownMax = 1000;

    public static int windowLeft = 0;
    public static int windowMax = 100;

    public static int startFlash = 0;
    public static int killFlash = 0;
    public static int punishFlash = 0;
    public static int endFlash = 0;
    public static int ascendFlash = 0;

    public static void tick() {
        if (startFlash > 0) startFlash--;
        if (killFlash > 0) killFlash--;
        if (punishFlash > 0) punishFlash--;
        if (endFlash > 0) endFlash--;
        if (ascendFlash > 0) ascendFlash--;
    }

    public static void reset() {
        active = false;
        ascended = false;

        timeLeft = 0;
        timeMax = 1;

        cooldownLeft = 0;
        cooldownMax = 1000;

        windowLeft = 0;
        windowMax = 100;

        startFlash = 0;
        killFlash = 0;
        punishFlash = 0;
        endFlash = 0;
        ascendFlash = 0;
    }

    /**
     * Converts game ticks to seconds at 20 ticks per second with one decimal, so 50 ticks gives
     * "2.5". Locale.ROOT keeps the decimal separator a dot.
     */
    public static String formatTicksToSeconds(int ticks) {
        return String.format(Locale.ROOT, "%.1f", ticks / 20.0F);
    }

}
