/*
 * Carries a player's time-slow data from the old player entity to the new one Forge creates on
 * clone. It revives the old entity's capabilities, copies them into the new entity's, then
 * invalidates them again.
 */
package org.bririzo.more_enchantment.timeslow.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bririzo.more_enchantment.timeslow.api.TimeSlowCapabilities;

@Mod.EventBusSubscriber(modid = "more_enchantment", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TimeSlowCloneEvents {

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();

        // Without reviving, getCapability on the original would be empty after death, and nothing
        // would be copied.
        oldPlayer.reviveCaps();
        try {
            oldPlayer.getCapability(TimeSlowCapabilities.TIME_SLOW).ifPresent(oldData ->
                    newPlayer.getCapability(TimeSlowCapabilities.TIME_SLOW).ifPresent(newData ->
                            newData.copyFrom(oldData))
            );
        } finally {
            // The finally block puts the original's capabilities back to invalid even if copyFrom
            // throws.
            oldPlayer.invalidateCaps();
        }
    }
}
