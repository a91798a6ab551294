// Stand-in for Minecraft's ParticleEngine (not the real one): only what this mod calls.
package net.minecraft.client.particle;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.core.particles.ParticleOptions;

/** New particles wait in particlesToAdd until the next tick moves them into particles, by type. */
public class ParticleEngine {
    private final Map<ParticleOptions, Queue<Particle>> particles = new LinkedHashMap<>();
    private final Queue<Particle> particlesToAdd = new ArrayDeque<>();
    private final Queue<Object> trackingEmitters = new ArrayDeque<>();

    public Particle createParticle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        Particle particle = new Particle(type, x, y, z, xd, yd, zd);
        particlesToAdd.add(particle);
        return particle;
    }

    public void tick() {
        for (Queue<Particle> queue : particles.values()) {
            queue.forEach(Particle::tick);
            queue.removeIf(p -> !p.isAlive());
        }
        while (!particlesToAdd.isEmpty()) {
            Particle particle = particlesToAdd.poll();
            particles.computeIfAbsent(particle.getType(), t -> new ArrayDeque<>()).add(particle);
        }
    }

    /** Live and waiting particles of one type. */
    public int count(ParticleOptions type) {
        int waiting = (int) particlesToAdd.stream().filter(p -> p.getType() == type).count();
        return waiting + particles.getOrDefault(type, new ArrayDeque<>()).size();
    }

    public Iterable<Particle> live(ParticleOptions type) {
        return particles.getOrDefault(type, new ArrayDeque<>());
    }
}
