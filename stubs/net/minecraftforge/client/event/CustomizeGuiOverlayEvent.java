// Stand-in for Forge's CustomizeGuiOverlayEvent (not the real one): only what this mod calls.
package net.minecraftforge.client.event;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class CustomizeGuiOverlayEvent extends Event {
    private final Window window;
    private final GuiGraphics guiGraphics;

    public CustomizeGuiOverlayEvent(Window window, GuiGraphics guiGraphics) {
        this.window = window;
        this.guiGraphics = guiGraphics;
    }

    public Window getWindow() {
        return window;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    /** Posted while the HUD's chat layer is drawn. */
    public static class Chat extends CustomizeGuiOverlayEvent {
        public Chat(Window window, GuiGraphics guiGraphics) {
            super(window, guiGraphics);
        }
    }
}
