// Stand-in for Minecraft's LevelChunk (not the real one): only what this mod calls.
package net.minecraft.world.level.chunk;
public class LevelChunk {
}
