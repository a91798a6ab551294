// Stand-in for Minecraft's Abilities (not the real one): only what this mod calls.
package net.minecraft.world.entity.player;
public class Abilities {
    public boolean flying;
}
