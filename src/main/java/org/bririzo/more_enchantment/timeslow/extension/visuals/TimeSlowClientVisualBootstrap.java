/*
 * Client visual setup entry point; initClient has an empty body.
 */
package org.bririzo.more_enchantment.timeslow.extension.visuals;

public final class TimeSlowClientVisualBootstrap {
    private TimeSlowClientVisualBootstrap() {
    }

    public static void initClient() {
    }
}
