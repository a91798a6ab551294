// Stand-in for Minecraft's NeutralMob (not the real one): only what this mod calls.
package net.minecraft.world.entity;
public interface NeutralMob {
}
