// Stand-in for Minecraft's Bootstrap (not the real one): only what this mod calls.
package net.minecraft.server;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;

/** Loads the vanilla content so that it sits in the built-in registries. */
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (!done) {
            done = true;
            Object[] touch = {SoundEvents.GENERIC_HURT, MobEffects.BLINDNESS, Attributes.MAX_HEALTH, EntityType.ZOMBIE, Items.AIR};
        }
    }
}
