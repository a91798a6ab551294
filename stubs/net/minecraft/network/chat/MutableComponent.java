// Stand-in for Minecraft's MutableComponent (not the real one): only what this mod calls.
package net.minecraft.network.chat;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/** Literal text or a translation key (no language is loaded, so a key reads as itself), with its styles. */
public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        styles.addAll(List.of(formats));
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && text.equals(other.text) && translatable == other.translatable
                && styles.equals(other.styles);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
