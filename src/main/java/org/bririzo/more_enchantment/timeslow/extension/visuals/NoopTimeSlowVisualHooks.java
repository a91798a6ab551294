/*
 * Singleton visual-hook implementation that keeps the interface defaults, so its server tick hook
 * does nothing.
 */
package org.bririzo.more_enchantment.timeslow.extension.visuals;

public final class NoopTimeSlowVisualHooks implements TimeSlowVisualHooks {
    public static final NoopTimeSlowVisualHooks INSTANCE = new NoopTimeSlowVisualHooks();

    private NoopTimeSlowVisualHooks() {
    }
}
