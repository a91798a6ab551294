// Stand-in for Minecraft's LocalPlayer (not the real one): only what this mod calls.
package net.minecraft.client.player;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    @Override
    public void sendSystemMessage(Component message) {
        minecraft.chatMessages().add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Action-bar text joins the chat list in this stub; Minecraft shows it above the hotbar
        // instead.
        if (actionBar) {
            minecraft.chatMessages().add(message);
        } else {
            sendSystemMessage(message);
        }
    }
}
