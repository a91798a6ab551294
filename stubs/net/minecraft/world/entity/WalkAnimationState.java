// Stand-in for Minecraft's WalkAnimationState (not the real one): only what this mod calls.
package net.minecraft.world.entity;
public class WalkAnimationState {
    private float speed;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float speed() {
        return speed;
    }
}
