/*
 * Sends a new factor, radius and preset ids for a time-slow source to the client, keyed by the
 * source's entity id. The byte layout is the start packet's without the trailing transition-sound
 * flag, so this packet carries no sound choice of its own. handle passes the decoded packet to
 * TimeSlowClientVisualManager.handleUpdate on the client main thread, and that manager reads the
 * values through the getters.
 */
package org.bririzo.more_enchantment.Network.s2c;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

import org.bririzo.more_enchantment.client.timeslow.TimeSlowClientVisualManager;

public class SourceVisualUpdateS2CPacket {

    private final int sourceEntityId;
    private final double factor;
    private final double radius;
    private final int visualPresetId;
    private final int soundPresetId;

    public SourceVisualUpdateS2CPacket(int sourceEntityId,
                                       double factor,
                                       double radius,
                                       int visualPresetId,
                                       int soundPresetId) {
        this.sourceEntityId = sourceEntityId;
        this.factor = factor;
        this.radius = radius;
        this.visualPresetId = visualPresetId;
        this.soundPresetId = soundPresetId;
    }

    public int getSourceEntityId() {
        return sourceEntityId;
    }

    public double getFactor() {
        return factor;
    }

    public double getRadius() {
        return radius;
    }

    public int getVisualPresetId() {
        return visualPresetId;
    }

    public int getSoundPresetId() {
        return soundPresetId;
    }

    /**
     * The layout is 4 + 8 + 8 + 4 + 4, giving 28 bytes, one fewer than the start packet since
     * there is no boolean.
     */
    public static void encode(SourceVisualUpdateS2CPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.sourceEntityId);
        buf.writeDouble(msg.factor);
        buf.writeDouble(msg.radius);
        buf.writeInt(msg.visualPresetId);
        buf.writeInt(msg.soundPresetId);
    }

    /**
     * The read order must match encode exactly; the factor and radius are both doubles, so
     * swapping them would go unnoticed by the buffer.
     */
    public static SourceVisualUpdateS2CPacket decode(FriendlyByteBuf buf) {
        return new SourceVisualUpdateS2CPacket(
                buf.readInt(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readInt(),
                buf.readInt()
        );
    }

    /**
     * Queued onto the client main thread and skipped on a dedicated server dist; the packet is
     * marked handled before the work runs.
     */
    public static void handle(SourceVisualUpdateS2CPacket msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> TimeSlowClientVisualManager.handleUpdate(msg)
        ));
        ctx.setPacketHandled(true);
    }
}
