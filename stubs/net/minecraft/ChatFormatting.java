// Stand-in for Minecraft's ChatFormatting (not the real one): only what this mod calls.
package net.minecraft;
public enum ChatFormatting {
    BLACK, DARK_RED, GOLD, GRAY, GREEN, RED, WHITE, BOLD, ITALIC
}
