// Stand-in for Minecraft's InteractionHand (not the real one): only what this mod calls.
package net.minecraft.world.entity;
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
