// Stand-in for Minecraft's Direction (not the real one): only what this mod calls.
package net.minecraft.core;
public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
