// Stand-in for Minecraft's Fluid (not the real one): only what this mod calls.
package net.minecraft.world.level.material;
public class Fluid {
}
