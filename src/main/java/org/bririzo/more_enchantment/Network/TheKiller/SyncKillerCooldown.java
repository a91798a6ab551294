/*
 * Sends one int cooldown from server to client. encode writes it as four bytes and decode reads it
 * back in the same order, so the two must stay in step. handle queues the client update on the
 * main thread and marks the packet handled.
 */
package org.bririzo.more_enchantment.Network.TheKiller;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

import org.bririzo.more_enchantment.client.ClientCooldownPacketHandlers;

/**
 * Server-to-client packet carrying The Killer's cooldown in ticks.
 */
public class SyncKillerCooldown {
    private final int cooldown;

    public SyncKillerCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public static void encode(SyncKillerCooldown msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.cooldown);
    }

    public static SyncKillerCooldown decode(FriendlyByteBuf buf) {
        return new SyncKillerCooldown(buf.readInt());
    }

    public static void handle(SyncKillerCooldown msg, CustomPayloadEvent.Context ctx) {
        // The nested supplier defers loading the client-only handler class until the code runs on
        // the client dist, and enqueueWork moves it off the network thread.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientCooldownPacketHandlers.handleKillerCooldown(msg.cooldown)));
        ctx.setPacketHandled(true);
    }
}
