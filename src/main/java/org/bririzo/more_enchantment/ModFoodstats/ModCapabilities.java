/*
 * Obtains the capability handle for ModFoodStatsImpl through a type token;
 * ModFoodStatsImpl.getCapability compares requests against this field by identity.
 */
package org.bririzo.more_enchantment.ModFoodstats;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class ModCapabilities {
    public static final Capability<ModFoodStatsImpl> MOD_FOOD_STATS = CapabilityManager.get(new CapabilityToken<>() {
    });
}
