/*
 * On each chat overlay event, draws TimeStopOverlay.OVERLAY with DeltaTracker.ZERO, so the overlay
 * always receives a zero partial tick.
 */
package org.bririzo.more_enchantment.client.timestop;

import net.minecraft.client.DeltaTracker;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "more_enchantment", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TimeStopClientModBus {
    private TimeStopClientModBus() {
    }

    @SubscribeEvent
    public static void renderOverlay(CustomizeGuiOverlayEvent.Chat event) {
        TimeStopOverlay.OVERLAY.render(event.getGuiGraphics(), DeltaTracker.ZERO);
    }
}
