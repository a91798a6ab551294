/*
 * Sends The World's cooldown as a single int. decode must read exactly what encode writes. handle
 * hands the value to ClientCooldownPacketHandlers on the client's main thread, and on a non-client
 * dist it does nothing.
 */
package org.bririzo.more_enchantment.Network.timestop;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

import org.bririzo.more_enchantment.client.ClientCooldownPacketHandlers;

/**
 * Server-to-client packet carrying The World's cooldown in ticks.
 */
public class SyncMinecraftCooldown {
    private final int cooldown;

    public SyncMinecraftCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public static void encode(SyncMinecraftCooldown msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.cooldown);
    }

    public static SyncMinecraftCooldown decode(FriendlyByteBuf buf) {
        return new SyncMinecraftCooldown(buf.readInt());
    }

    public static void handle(SyncMinecraftCooldown msg, CustomPayloadEvent.Context ctx) {
        // unsafeRunWhenOn only invokes the inner supplier on the client, so the client handler
        // class is never touched elsewhere.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientCooldownPacketHandlers.handleMinecraftCooldown(msg.cooldown)));
        ctx.setPacketHandled(true);
    }
}
