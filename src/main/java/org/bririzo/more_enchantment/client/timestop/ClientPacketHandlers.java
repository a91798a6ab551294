package org.bririzo.more_enchantment.client.timestop;

import org.bririzo.more_enchantment.Network.timestop.TimeStopStartS2CPacket;

/**
 * Client side of the time stop packets; loaded only through DistExecutor on the client.
 */
public class ClientPacketHandlers {
    private ClientPacketHandlers() {
    }

    public static void handleTimeStopStart(TimeStopStartS2CPacket msg) {
        TimeStopClientState.start(msg.getOwnerId(), msg.getDurationTicks(), msg.isUseRange(),
                msg.getCenterX(), msg.getCenterY(), msg.getCenterZ(), msg.getRange());
    }

    public static void handleTimeStopEnd() {
        TimeStopClientState.end();
    }
}
