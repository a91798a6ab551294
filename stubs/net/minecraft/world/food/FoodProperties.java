// Stand-in for Minecraft's FoodProperties (not the real one): only what this mod calls.
package net.minecraft.world.food;
public record FoodProperties(int nutrition, float saturation) {
}
