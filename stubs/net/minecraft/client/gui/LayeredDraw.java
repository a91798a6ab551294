// Stand-in for Minecraft's LayeredDraw (not the real one): only what this mod calls.
package net.minecraft.client.gui;
import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
