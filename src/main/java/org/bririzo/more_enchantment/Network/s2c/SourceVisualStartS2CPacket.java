/*
 * Tells the client that an entity has started a time-slow source. The packet carries the entity
 * id, a slow factor, a radius, visual and sound preset ids, and whether to play a transition
 * sound. The fields are written as fixed-width ints, doubles and a boolean and read back in the
 * same order. handle passes the decoded packet to TimeSlowClientVisualManager.handleStart on the
 * client main thread, and that manager reads it through the getters. The update and stop packets
 * address the same source by its entity id.
 */
package org.bririzo.more_enchantment.Network.s2c;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

import org.bririzo.more_enchantment.client.timeslow.TimeSlowClientVisualManager;

public class SourceVisualStartS2CPacket {

    private final int sourceEntityId;
    private final double factor;
    private final double radius;
    private final int visualPresetId;
    private final int soundPresetId;
    private final boolean playTransitionSound;

    public SourceVisualStartS2CPacket(int sourceEntityId,
                                      double factor,
                                      double radius,
                                      int visualPresetId,
                                      int soundPresetId,
                                      boolean playTransitionSound) {
        this.sourceEntityId = sourceEntityId;
        this.factor = factor;
        this.radius = radius;
        this.visualPresetId = visualPresetId;
        this.soundPresetId = soundPresetId;
        this.playTransitionSound = playTransitionSound;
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

    public boolean shouldPlayTransitionSound() {
        return playTransitionSound;
    }

    /**
     * The layout is fixed width: 4 + 8 + 8 + 4 + 4 + 1 gives 29 bytes per packet, and decode must
     * read the same types in the same order.
     */
    public static void encode(SourceVisualStartS2CPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.sourceEntityId);
        buf.writeDouble(msg.factor);
        buf.writeDouble(msg.radius);
        buf.writeInt(msg.visualPresetId);
        buf.writeInt(msg.soundPresetId);
        buf.writeBoolean(msg.playTransitionSound);
    }

    /**
     * Each read consumes the matching write from encode; reading a double where an int was written
     * would shift every later field.
     */
    public static SourceVisualStartS2CPacket decode(FriendlyByteBuf buf) {
        return new SourceVisualStartS2CPacket(
                buf.readInt(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readInt(),
                buf.readInt(),
                buf.readBoolean()
        );
    }

    /**
     * The manager is called only on the client dist and on its main thread; marking the packet
     * handled right away is fine because the work is queued.
     */
    public static void handle(SourceVisualStartS2CPacket msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> TimeSlowClientVisualManager.handleStart(msg)
        ));
        ctx.setPacketHandled(true);
    }
}
