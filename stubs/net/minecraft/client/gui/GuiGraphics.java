// Stand-in for Minecraft's GuiGraphics (not the real one): only what this mod calls.
package net.minecraft.client.gui;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Records every rectangle filled and every string drawn, in order. */
public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Text(String text, int x, int y, int color) {
    }

    private final int width;
    private final int height;
    private final List<Record> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public List<Fill> fills() {
        return drawn.stream().filter(Fill.class::isInstance).map(Fill.class::cast).toList();
    }

    /** Every fill and string, in the order drawn. */
    public List<Record> drawn() {
        return drawn;
    }

    public List<String> strings() {
        return drawn.stream().filter(Text.class::isInstance).map(d -> ((Text) d).text()).toList();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Fill(x1, y1, x2, y2, color));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /**
     * The drop-shadow flag is ignored and nothing is drawn; only the text, position and colour are
     * recorded.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }
}
