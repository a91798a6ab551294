/*
 * Holds the capability handle for time-slow data and a lookup helper.
 */
package org.bririzo.more_enchantment.timeslow.api;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public final class TimeSlowCapabilities {
    public static final Capability<ITimeSlowData> TIME_SLOW = CapabilityManager.get(new CapabilityToken<>() {
    });

    private TimeSlowCapabilities() {
    }

    public static ITimeSlowData get(Entity entity) {
        // Yields null rather than throwing when the entity does not expose the capability.
        return entity.getCapability(TIME_SLOW).orElse(null);
    }
}
