/*
 * Spawns client-side particles around the local player at the end of each client tick while the
 * killer state is active, after counting down the flash timers in KillerClientState. When no
 * player or level is loaded, it resets that shared state instead. Particles appear every 4 player
 * ticks, or every 2 when ascended, and ascension swaps the smoke for soul-fire flame.
 */
package org.bririzo.more_enchantment.client.killer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "more_enchantment", value = Dist.CLIENT)
public class KillerClientEffects {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) {
            KillerClientState.reset();
            return;
        }

        KillerClientState.tick();

        if (!KillerClientState.active) return;
        // For example, tickCount 10 is skipped in normal mode (10 % 4 = 2) but spawns particles
        // when ascended (10 % 2 = 0).
        if (player.tickCount % (KillerClientState.ascended ? 2 : 4) != 0) return;

        double x = player.getX() + (mc.level.random.nextDouble() - 0.5) * 0.8;
        double y = player.getY() + 1.0 + mc.level.random.nextDouble() * 0.8;
        double z = player.getZ() + (mc.level.random.nextDouble() - 0.5) * 0.8;

        mc.level.addParticle(
                ParticleTypes.CRIT,
                x, y, z,
                0,
                0.02,
                0
        );

        mc.level.addParticle(
                KillerClientState.ascended ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.SMOKE,
                x, y, z,
                0,
                0.01,
                0
        );
    }
}
