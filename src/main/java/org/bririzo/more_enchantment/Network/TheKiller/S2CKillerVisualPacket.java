/*
 * Carries a snapshot of The Killer's state from server to client together with a one-byte event
 * code. The snapshot holds the active and killing flags, the effect amplifier, and left/max pairs
 * for the duration, cooldown and kill window. encode and decode must keep the same field order
 * because the values are read by position. On the client, ClientHandler copies every value into
 * the static KillerClientState fields, then uses the event code to start a flash counter or, for
 * code 4, to clear the running state.
 */
package org.bririzo.more_enchantment.Network.TheKiller;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

import org.bririzo.more_enchantment.client.killer.KillerClientState;

public class S2CKillerVisualPacket {

    private final boolean active;
    public final boolean killing;
    private final int amplifier;

    private final int timeLeft;
    private final int timeMax;

    private final int cooldownLeft;
    private final int cooldownMax;

    private final int windowLeft;
    private final int windowMax;

    /**
     * Codes 1 to 5 each trigger a client reaction; code 0, which the request handler sends on
     * refusal, matches no case and only refreshes the copied values.
     */
    private final byte eventType;

    public S2CKillerVisualPacket(boolean active, boolean killing, int amplifier,
                                 int timeLeft, int timeMax,
                                 int cooldownLeft, int cooldownMax,
                                 int windowLeft, int windowMax,
                                 byte eventType) {
        this.active = active;
        this.amplifier = amplifier;
        this.killing = killing;

        this.timeLeft = timeLeft;
        this.timeMax = timeMax;

        this.cooldownLeft = cooldownLeft;
        this.cooldownMax = cooldownMax;

        this.windowLeft = windowLeft;
        this.windowMax = windowMax;

        this.eventType = eventType;
    }

    public static void encode(S2CKillerVisualPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.writeBoolean(msg.killing);
        // Counts and timers go out as VarInts, which take fewer bytes for small non-negative
        // values than fixed ints.
        buf.writeVarInt(msg.amplifier);

        buf.writeVarInt(msg.timeLeft);
        buf.writeVarInt(msg.timeMax);

        buf.writeVarInt(msg.cooldownLeft);
        buf.writeVarInt(msg.cooldownMax);

        buf.writeVarInt(msg.windowLeft);
        buf.writeVarInt(msg.windowMax);

        buf.writeByte(msg.eventType);
    }

    /**
     * Arguments are read in exactly the order encode writes them; swapping two ints here would
     * silently exchange their meanings.
     */
    public static S2CKillerVisualPacket decode(FriendlyByteBuf buf) {
        return new S2CKillerVisualPacket(
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readVarInt(),

                buf.readVarInt(),
                buf.readVarInt(),

                buf.readVarInt(),
                buf.readVarInt(),

                buf.readVarInt(),
                buf.readVarInt(),

                buf.readByte()
        );
    }

    public static void handle(S2CKillerVisualPacket msg, CustomPayloadEvent.Context ctx) {
        // unsafeRunWhenOn does nothing outside the client dist, and the nested supplier keeps
        // ClientHandler from being loaded on a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientHandler.handle(msg)
        ));
        ctx.setPacketHandled(true);
    }

    /**
     * Kept separate so the client-only KillerClientState is referenced from just this class.
     */
    private static class ClientHandler {
        private static void handle(S2CKillerVisualPacket msg) {
            KillerClientState.active = msg.active;
            KillerClientState.killing = msg.killing;
            // Amplifier 0 gives false, and any amplifier of 1 or more gives true.
            KillerClientState.ascended = msg.amplifier >= 1;

            KillerClientState.timeLeft = msg.timeLeft;
            KillerClientState.timeMax = msg.timeMax;

            KillerClientState.cooldownLeft = msg.cooldownLeft;
            KillerClientState.cooldownMax = msg.cooldownMax;

            KillerClientState.windowLeft = msg.windowLeft;
            KillerClientState.windowMax = msg.windowMax;

            // Values outside 1 to 5 leave every flash counter unchanged.
            switch (msg.eventType) {
                case 1 -> KillerClientState.startFlash = 10;
                case 2 -> KillerClientState.killFlash = 10;
                case 3 -> KillerClientState.punishFlash = 12;
                // Code 4 overrides the values copied just above, so the state on screen ends even
                // if the packet carried active = true; the cooldown fields are kept.
                case 4 -> {
                    KillerClientState.active = false;
                    KillerClientState.ascended = false;
                    KillerClientState.killing = false;
                    KillerClientState.timeLeft = 0;
                    KillerClientState.windowLeft = 0;
                    KillerClientState.endFlash = 10;
                }
                case 5 -> KillerClientState.ascendFlash = 10;
            }
        }
    }
}
