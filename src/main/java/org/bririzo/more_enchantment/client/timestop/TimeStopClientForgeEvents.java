/*
 * Connects client-side Forge events to the time-stop state. It advances TimeStopClientState once
 * per client tick, passes each rendered living entity to its prepare and finish calls, and cancels
 * sounds while time stop is active. Sounds are matched by their registry id path. Paths containing
 * "hurt" are silenced when they come from, or play within two blocks of, an entity
 * TimeStopClientState marks as frozen. Paths containing "rain" are silenced when the rain-sound
 * config flag is on.
 */
package org.bririzo.more_enchantment.client.timestop;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;

@Mod.EventBusSubscriber(modid = "more_enchantment", value = Dist.CLIENT)
public class TimeStopClientForgeEvents {
    private TimeStopClientForgeEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is used, so the state advances once per tick.
        if (event.phase == TickEvent.Phase.END) {
            TimeStopClientState.clientTick();
        }
    }

    @SubscribeEvent
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        // Pre and Post fire around each living-entity render, handing the same entity to both
        // halves of the freeze handling.
        TimeStopClientState.prepareRenderFreeze(event.getEntity());
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        TimeStopClientState.finishRenderFreeze(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlaySoundAtEntity(PlayLevelSoundEvent.AtEntity event) {
        Entity entity = event.getEntity();
        if (event.getSound() == null || entity == null) {
            return;
        }

        // Only the path part of the id is matched, so a path like entity.player.hurt counts as a
        // hurt sound whatever its namespace.
        ResourceLocation id = BuiltInRegistries.SOUND_EVENT.getKey(event.getSound().value());
        if (id == null) {
            return;
        }

        String path = id.getPath();
        if (path == null || path.isEmpty()) {
            return;
        }

        // A cancelled hurt sound returns at once, skipping the rain check below.
        if (entity instanceof LivingEntity living) {
            if (TimeStopClientState.isActive() &&
                    TimeStopClientState.shouldFreezeClientEntity(living) &&
                    path.contains("hurt")) {
                // isCancelable is checked first because Forge's setCanceled throws on events that
                // cannot be cancelled.
                if (event.isCancelable()) {
                    event.setCanceled(true);
                }
                return;
            }
        }

        if (OtherMiscEnchantConfig.COMMON.TheWorldFreezeRainSound.get() && TimeStopClientState.isActive() && path.contains("rain")) {
            if (event.isCancelable()) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlaySoundAtPosition(PlayLevelSoundEvent.AtPosition event) {
        if (event.getSound() == null) {
            return;
        }

        ResourceLocation id = BuiltInRegistries.SOUND_EVENT.getKey(event.getSound().value());
        if (id == null) {
            return;
        }

        String path = id.getPath();
        if (path == null || path.isEmpty()) {
            return;
        }

        // Rain is checked first and returns, so a path containing both words is handled as rain.
        if (OtherMiscEnchantConfig.COMMON.TheWorldFreezeRainSound.get() && TimeStopClientState.isActive() && path.contains("rain")) {
            if (event.isCancelable()) {
                event.setCanceled(true);
            }
            return;
        }

        if (!TimeStopClientState.isActive() || !path.contains("hurt")) {
            return;
        }

        Vec3 pos = event.getPosition();
        if (pos == null) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }

        // Position sounds carry no entity, so the source is inferred: any frozen living entity
        // within squared distance 4.0 cancels it, e.g. one 1.5 blocks away gives 2.25 and matches.
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity living)) {
                continue;
            }

            if (!TimeStopClientState.shouldFreezeClientEntity(living)) {
                continue;
            }

            if (living.distanceToSqr(pos.x, pos.y, pos.z) <= 4.0D) {
                if (event.isCancelable()) {
                    event.setCanceled(true);
                }
                return;
            }
        }
    }
}
