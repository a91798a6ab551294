// Stand-in for Minecraft's MobEffectCategory (not the real one): only what this mod calls.
package net.minecraft.world.effect;
public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
