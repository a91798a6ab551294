/*
 * Drives the time-slow visual manager from Forge game-bus events on the client. At the END phase
 * of each client tick, it advances particles and expiry. When a client-side level unloads, it
 * drops every tracked source, so none carry into the next world.
 */
package org.bririzo.more_enchantment.client.timeslow;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "more_enchantment",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class TimeSlowClientEvents {

    private TimeSlowClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        TimeSlowClientVisualManager.clientTick();
    }

    @SubscribeEvent
    public static void onClientLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) {
            TimeSlowClientVisualManager.clearAll();
        }
    }
}
