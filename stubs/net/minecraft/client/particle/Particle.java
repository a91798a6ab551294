// Stand-in for Minecraft's Particle (not the real one): only what this mod calls.
package net.minecraft.client.particle;
import net.minecraft.core.particles.ParticleOptions;

/** A particle: it moves by its speed each tick and is gone when its age reaches its lifetime. */
public class Particle {
    private final ParticleOptions type;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime = 20;
    private boolean removed;

    public Particle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        this.type = type;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public ParticleOptions getType() {
        return type;
    }

    public double getX() {
        return x;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            removed = true;
            return;
        }
        x += xd;
        y += yd;
        z += zd;
    }
}
