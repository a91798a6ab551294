/*
 * Captures a client particle's position, previous position, velocity and age through reflection on
 * Particle's fields and writes them back to hold the particle still. capture reads all ten fields
 * into an immutable snapshot. apply restores position, previous position and age and sets velocity
 * to zero, so repeated calls pin the particle at its captured point. The Field handles are looked
 * up once, lazily, and cached in static fields shared by every instance.
 */
package org.bririzo.more_enchantment.client.timestop;

import java.lang.reflect.Field;

import net.minecraft.client.particle.Particle;

public class FrozenParticleData {
    /**
     * Cached handles, valid only once initReflection has set reflectionReady.
     */
    private static Field PARTICLE_X, PARTICLE_Y, PARTICLE_Z;
    private static Field PARTICLE_XO, PARTICLE_YO, PARTICLE_ZO;
    private static Field PARTICLE_XD, PARTICLE_YD, PARTICLE_ZD;
    private static Field PARTICLE_AGE;

    /**
     * Set only after every lookup and setAccessible call succeeds, so a failed attempt is tried
     * again on the next capture or apply.
     */
    private static boolean reflectionReady = false;

    private final double x, y, z;
    private final double xo, yo, zo;
    private final double xd, yd, zd;
    private final int age;

    private FrozenParticleData(Particle particle) {
        // Both the constructor and apply call initReflection, so either can be the first use.
        initReflection();

        this.x = getDouble(PARTICLE_X, particle);
        this.y = getDouble(PARTICLE_Y, particle);
        this.z = getDouble(PARTICLE_Z, particle);
        this.xo = getDouble(PARTICLE_XO, particle);
        this.yo = getDouble(PARTICLE_YO, particle);
        this.zo = getDouble(PARTICLE_ZO, particle);
        this.xd = getDouble(PARTICLE_XD, particle);
        this.yd = getDouble(PARTICLE_YD, particle);
        this.zd = getDouble(PARTICLE_ZD, particle);
        this.age = getInt(PARTICLE_AGE, particle);
    }

    public static FrozenParticleData capture(Particle particle) {
        return new FrozenParticleData(particle);
    }

    public void apply(Particle particle) {
        initReflection();

        setDouble(PARTICLE_X, particle, x);
        setDouble(PARTICLE_Y, particle, y);
        setDouble(PARTICLE_Z, particle, z);
        setDouble(PARTICLE_XO, particle, xo);
        setDouble(PARTICLE_YO, particle, yo);
        setDouble(PARTICLE_ZO, particle, zo);
        // Velocity is zeroed rather than restored, so the particle's own tick cannot carry it away
        // from the restored position.
        setDouble(PARTICLE_XD, particle, 0.0D);
        setDouble(PARTICLE_YD, particle, 0.0D);
        setDouble(PARTICLE_ZD, particle, 0.0D);
        setInt(PARTICLE_AGE, particle, age);
    }

    private static void initReflection() {
        if (reflectionReady) {
            return;
        }

        try {
            // Fields are looked up by these plain names, so this only works where Particle's
            // fields carry them at runtime; otherwise getDeclaredField throws
            // NoSuchFieldException, wrapped below.
            PARTICLE_X = Particle.class.getDeclaredField("x");
            PARTICLE_Y = Particle.class.getDeclaredField("y");
            PARTICLE_Z = Particle.class.getDeclaredField("z");

            PARTICLE_XO = Particle.class.getDeclaredField("xo");
            PARTICLE_YO = Particle.class.getDeclaredField("yo");
            PARTICLE_ZO = Particle.class.getDeclaredField("zo");

            PARTICLE_XD = Particle.class.getDeclaredField("xd");
            PARTICLE_YD = Particle.class.getDeclaredField("yd");
            PARTICLE_ZD = Particle.class.getDeclaredField("zd");

            PARTICLE_AGE = Particle.class.getDeclaredField("age");

            // setAccessible lets these non-public fields be read and written from this class.
            PARTICLE_X.setAccessible(true);
            PARTICLE_Y.setAccessible(true);
            PARTICLE_Z.setAccessible(true);

            PARTICLE_XO.setAccessible(true);
            PARTICLE_YO.setAccessible(true);
            PARTICLE_ZO.setAccessible(true);

            PARTICLE_XD.setAccessible(true);
            PARTICLE_YD.setAccessible(true);
            PARTICLE_ZD.setAccessible(true);

            PARTICLE_AGE.setAccessible(true);

            reflectionReady = true;
        } catch (Exception e) {
            throw new RuntimeException("初始化粒子冻结反射失败", e);
        }
    }

    /**
     * All four accessors rethrow any reflective failure unchecked, so it surfaces as a
     * RuntimeException from capture or apply.
     */
    private static double getDouble(Field field, Object obj) {
        try {
            return field.getDouble(obj);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int getInt(Field field, Object obj) {
        try {
            return field.getInt(obj);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void setDouble(Field field, Object obj, double value) {
        try {
            field.setDouble(obj, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void setInt(Field field, Object obj, int value) {
        try {
            field.setInt(obj, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
