/*
 * Renders the killer HUD layer each time Forge posts the chat overlay customisation event on the
 * client. DeltaTracker.ZERO is passed because the layer never reads its partial-tick argument.
 */
package org.bririzo.more_enchantment.client.killer;

import net.minecraft.client.DeltaTracker;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "more_enchantment", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class KillerOverlayRegister {

    @SubscribeEvent
    public static void render(CustomizeGuiOverlayEvent.Chat event) {
        KillerHudOverlay.OVERLAY.render(
                event.getGuiGraphics(),
                DeltaTracker.ZERO
        );
    }
}
