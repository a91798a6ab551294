// Stand-in for Minecraft's Enemy (not the real one): only what this mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
