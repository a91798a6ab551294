/*
 * Carries the guilt value and the selected target's name and mob id from server to client, where
 * handle passes them to the client-side handler on the main thread.
 */
package org.bririzo.more_enchantment.Network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

import org.bririzo.more_enchantment.client.ClientCooldownPacketHandlers;

public class SyncJusticeGuiltPacket {
    private int guilt;
    private String targetName;
    private String targetMobId;

    public SyncJusticeGuiltPacket() {}

    public SyncJusticeGuiltPacket(int guilt) {
        this(guilt, "", "");
    }

    public SyncJusticeGuiltPacket(int guilt, String targetName, String targetMobId) {
        this.guilt = guilt;
        // Nulls become empty strings so encode always has a string to write for each field.
        this.targetName = targetName == null ? "" : targetName;
        this.targetMobId = targetMobId == null ? "" : targetMobId;
    }

    public void encode(FriendlyByteBuf buf) {
        // Write order int, name, mob id must match the read order in decode.
        buf.writeInt(this.guilt);
        buf.writeUtf(this.targetName); // 序列化名字
        buf.writeUtf(this.targetMobId);
    }

    // 反序列化
    public static SyncJusticeGuiltPacket decode(FriendlyByteBuf buf) {
        return new SyncJusticeGuiltPacket(buf.readInt(), buf.readUtf(), buf.readUtf());
    }


    public void handle(CustomPayloadEvent.Context ctx) {
        if (ctx.isClientSide()) {
            // DistExecutor keeps the client-only handler from being invoked on a dedicated server;
            // the packet is marked handled on either side.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientCooldownPacketHandlers.handleJusticeData(this.guilt, this.targetName, this.targetMobId)));
        }
        ctx.setPacketHandled(true);
    }
}
