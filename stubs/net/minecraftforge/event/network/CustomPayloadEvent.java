// Stand-in for Forge's CustomPayloadEvent (not the real one): only what this mod calls.
package net.minecraftforge.event.network;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class CustomPayloadEvent extends Event {
    /** Where a packet arrived: the client, or the server with the player who sent it. */
    public static class Context {
        private final ServerPlayer sender;
        private final boolean clientSide;

        public Context(ServerPlayer sender, boolean clientSide) {
            this.sender = sender;
            this.clientSide = clientSide;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public boolean isClientSide() {
            return clientSide;
        }

        /** Packets are already handled on the main thread of their side, so the work runs at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** Every packet is handled where it lands, so nothing is kept. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
