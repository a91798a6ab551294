/*
 * Client-to-server packet that records the chosen mob's name and id in the sender's persistent
 * "more_enchantment" compound, then replies with syncJusticeData so the client sees the stored
 * values.
 */
package org.bririzo.more_enchantment.Network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SyncMobDataPacket {
    private final String mobName;
    private final ResourceLocation mobId;

    public SyncMobDataPacket(String mobName, ResourceLocation mobId) {
        this.mobName = mobName;
        this.mobId = mobId;
    }

    /**
     * Reads in the same order encode writes: name, then resource location.
     */
    public SyncMobDataPacket(FriendlyByteBuf buf) {
        this.mobName = buf.readUtf();
        this.mobId = buf.readResourceLocation();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(this.mobName);
        buf.writeResourceLocation(this.mobId);
    }

    public void handle(CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // Packets without a sending player change nothing.
            if (player != null) {
                CompoundTag data = player.getPersistentData();
                CompoundTag modData = data.getCompound("more_enchantment");
                modData.putString("name", this.mobName);
                modData.putString("selected_mob_id", this.mobId.toString());
                // getCompound returns a fresh detached tag when the key is absent, so putting it
                // back is what saves the values on a player's first selection.
                data.put("more_enchantment", modData);

                // 数据存到服务器后，立刻发包回客户端同步
                ModNetwork.syncJusticeData(player);
            }
        });
        ctx.setPacketHandled(true);
    }
}
