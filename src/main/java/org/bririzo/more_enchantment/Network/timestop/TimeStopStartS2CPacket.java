/*
 * Server-to-client message announcing that a time stop has begun. It carries an owner id, a
 * duration in ticks, and an optional area given by center coordinates and a range, with a flag
 * saying whether that area applies. encode and decode serialize the seven values in one fixed
 * order. handle passes the decoded instance to ClientPacketHandlers.handleTimeStopStart on the
 * client's main thread, and the getters are there for that handler to read.
 */
package org.bririzo.more_enchantment.Network.timestop;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

import org.bririzo.more_enchantment.client.timestop.ClientPacketHandlers;

public class TimeStopStartS2CPacket {

    private final int ownerId;

    private final int durationTicks;

    private final boolean useRange;

    private final double centerX;

    private final double centerY;

    private final double centerZ;

    private final double range;

    public TimeStopStartS2CPacket(int ownerId, int durationTicks, boolean useRange, double centerX, double centerY, double centerZ, double range) {
        this.ownerId = ownerId;
        this.durationTicks = durationTicks;
        this.useRange = useRange;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        this.range = range;
    }

    /**
     * The center and range are written even when useRange is false, so the layout never varies.
     * The two ints go as VarInts, where values below 128 take one byte and a 200-tick duration
     * takes two. The four doubles always take eight bytes each.
     */
    public static void encode(TimeStopStartS2CPacket msg, FriendlyByteBuf buf) {
        buf.writeVarInt(msg.ownerId);
        buf.writeVarInt(msg.durationTicks);
        buf.writeBoolean(msg.useRange);
        buf.writeDouble(msg.centerX);
        buf.writeDouble(msg.centerY);
        buf.writeDouble(msg.centerZ);
        buf.writeDouble(msg.range);
    }

    /**
     * Reads in exactly the order encode wrote, since the buffer has no field tags; swapping two
     * reads would silently exchange values such as centerX and range.
     */
    public static TimeStopStartS2CPacket decode(FriendlyByteBuf buf) {
        int ownerId = buf.readVarInt();
        int durationTicks = buf.readVarInt();
        boolean useRange = buf.readBoolean();
        double centerX = buf.readDouble();
        double centerY = buf.readDouble();
        double centerZ = buf.readDouble();
        double range = buf.readDouble();
        return new TimeStopStartS2CPacket(ownerId, durationTicks, useRange, centerX, centerY, centerZ, range);
    }

    public static void handle(TimeStopStartS2CPacket msg, CustomPayloadEvent.Context ctx) {
        // DistExecutor runs the handler only on the physical client, so a dedicated server never
        // loads ClientPacketHandlers; the nested lambda defers that class reference until the side
        // check passes.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleTimeStopStart(msg)));
        ctx.setPacketHandled(true);
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    public int getDurationTicks() {
        return this.durationTicks;
    }

    public boolean isUseRange() {
        return this.useRange;
    }

    public double getCenterX() {
        return this.centerX;
    }

    public double getCenterY() {
        return this.centerY;
    }

    public double getCenterZ() {
        return this.centerZ;
    }

    public double getRange() {
        return this.range;
    }
}
