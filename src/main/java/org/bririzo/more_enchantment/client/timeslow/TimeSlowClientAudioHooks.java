/*
 * Plays the time-slow start and end sounds at a source entity's position through the client level,
 * in the player sound category. The start sound plays at volume 1.0 and the end sound at 0.8, both
 * at normal pitch. The final false argument turns off the distance delay. Callers must make sure
 * mc.level is non-null, because both methods dereference it.
 */
package org.bririzo.more_enchantment.client.timeslow;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

import org.bririzo.more_enchantment.ModSounds.ModSoundEventsregister;

public final class TimeSlowClientAudioHooks {

    private TimeSlowClientAudioHooks() {
    }

    public static void playSourceStart(Minecraft mc, Entity source, ClientSourceVisualState state) {
        mc.level.playLocalSound(
                source.getX(),
                source.getY(),
                source.getZ(),
                ModSoundEventsregister.SLOW_START.get(),
                SoundSource.PLAYERS,
                1.0F,
                1.0F,
                false
        );
    }

    public static void playSourceStop(Minecraft mc, Entity source, ClientSourceVisualState state) {
        mc.level.playLocalSound(
                source.getX(),
                source.getY(),
                source.getZ(),
                ModSoundEventsregister.SLOW_END.get(),
                SoundSource.PLAYERS,
                0.8F,
                1.0F,
                false
        );
    }
}
