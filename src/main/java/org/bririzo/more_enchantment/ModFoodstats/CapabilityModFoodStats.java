/*
 * Empty marker interface annotated for automatic capability registration.
 */
package org.bririzo.more_enchantment.ModFoodstats;

import net.minecraftforge.common.capabilities.AutoRegisterCapability;

@AutoRegisterCapability
public interface CapabilityModFoodStats {

}
