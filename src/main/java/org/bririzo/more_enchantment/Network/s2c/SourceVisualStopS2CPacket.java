/*
 * Tells the client to end the time-slow visuals for the source with the given entity id,
 * optionally playing a transition sound. The id and the flag are written and read in that order.
 * handle forwards the packet to TimeSlowClientVisualManager.handleStop on the client main thread.
 */
package org.bririzo.more_enchantment.Network.s2c;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

import org.bririzo.more_enchantment.client.timeslow.TimeSlowClientVisualManager;

public class SourceVisualStopS2CPacket {

    private final int sourceEntityId;
    private final boolean playTransitionSound;

    public SourceVisualStopS2CPacket(int sourceEntityId, boolean playTransitionSound) {
        this.sourceEntityId = sourceEntityId;
        this.playTransitionSound = playTransitionSound;
    }

    public int getSourceEntityId() {
        return sourceEntityId;
    }

    public boolean shouldPlayTransitionSound() {
        return playTransitionSound;
    }

    /**
     * Five bytes go out: a 4-byte int id followed by a 1-byte boolean.
     */
    public static void encode(SourceVisualStopS2CPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.sourceEntityId);
        buf.writeBoolean(msg.playTransitionSound);
    }

    public static SourceVisualStopS2CPacket decode(FriendlyByteBuf buf) {
        return new SourceVisualStopS2CPacket(
                buf.readInt(),
                buf.readBoolean()
        );
    }

    /**
     * On a dedicated server dist the queued call does nothing, so the stop handler runs only on
     * clients.
     */
    public static void handle(SourceVisualStopS2CPacket msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> TimeSlowClientVisualManager.handleStop(msg)
        ));
        ctx.setPacketHandled(true);
    }
}
