/*
 * A packet with no payload, whose arrival alone is the signal. encode writes nothing and decode
 * simply builds a new instance. handle queues ClientPacketHandlers.handleTimeStopEnd on the
 * client's main thread and marks the packet handled.
 */
package org.bririzo.more_enchantment.Network.timestop;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

import org.bririzo.more_enchantment.client.timestop.ClientPacketHandlers;

/**
 * Server-to-client notice that the time stop ended. It carries no fields.
 */
public class TimeStopEndS2CPacket {

    public static void encode(TimeStopEndS2CPacket msg, FriendlyByteBuf buf) {
    }

    public static TimeStopEndS2CPacket decode(FriendlyByteBuf buf) {
        return new TimeStopEndS2CPacket();
    }

    public static void handle(TimeStopEndS2CPacket msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientPacketHandlers::handleTimeStopEnd));
        ctx.setPacketHandled(true);
    }
}
