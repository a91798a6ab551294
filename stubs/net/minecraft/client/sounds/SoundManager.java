// Stand-in for Minecraft's SoundManager (not the real one): only what this mod calls.
package net.minecraft.client.sounds;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Keeps every sound the client played. */
public class SoundManager {
    public record Played(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    private final List<Played> played = new ArrayList<>();

    public void play(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        played.add(new Played(sound, source, x, y, z, volume, pitch));
    }

    public List<Played> played() {
        return played;
    }
}
