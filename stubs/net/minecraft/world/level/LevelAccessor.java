// Stand-in for Minecraft's LevelAccessor (not the real one): only what this mod calls.
package net.minecraft.world.level;
public interface LevelAccessor {
    boolean isClientSide();
}
