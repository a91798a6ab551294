// Stand-in for Minecraft's LevelRenderer (not the real one): only what this mod calls.
package net.minecraft.client.renderer;
public class LevelRenderer {
    private int ticks;

    public void tick() {
        ticks++;
    }
}
