// Stand-in for Minecraft's RemotePlayer (not the real one): only what this mod calls.
package net.minecraft.client.player;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Another player as the client sees it: a twin mirrored from the server; messages are not its to show. */
public class RemotePlayer extends Player {
    public RemotePlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public void sendSystemMessage(Component message) {
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
    }
}
