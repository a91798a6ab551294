// Stand-in for Minecraft's Block (not the real one): only what this mod calls.
package net.minecraft.world.level.block;
public class Block {
}
