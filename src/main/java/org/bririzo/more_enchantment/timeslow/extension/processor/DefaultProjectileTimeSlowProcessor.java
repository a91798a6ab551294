/*
 * Caps a projectile's speed while time slow is active, keeping its state in the shared time-slow
 * data. On the first active tick the current speed is stored as the base. On every tick the cap is
 * that base times the effective factor. clear resets the state, so a later activation records a
 * fresh base.
 */
package org.bririzo.more_enchantment.timeslow.extension.processor;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.bririzo.more_enchantment.timeslow.TimeSlowConstants;
import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;

public class DefaultProjectileTimeSlowProcessor implements EntityTimeSlowProcessor<Projectile> {
    @Override
    public void tickActive(Projectile projectile, ITimeSlowData data, long gameTime) {
        Vec3 velocity = projectile.getDeltaMovement();
        double speed = velocity.length();

        if (!data.isProjectileStateInitialized()) {
            data.setProjectileStateInitialized(true);
            data.setProjectileBaseSpeed(speed);
        }

        double baseSpeed = data.getProjectileBaseSpeed();
        double speedCap = baseSpeed * data.getEffectiveFactor();
        data.setProjectileSpeedCap(speedCap);

        // The epsilon check avoids normalizing a near-zero vector. Example: base 2.0 with factor
        // 0.25 gives cap 0.5, so a velocity of length 2.0 is rescaled to 0.5 in the same
        // direction, and hurtMarked flags the new motion for clients.
        if (speed > speedCap && speed > TimeSlowConstants.EPSILON) {
            projectile.setDeltaMovement(velocity.normalize().scale(speedCap));
            projectile.hurtMarked = true;
        }
    }

    @Override
    public void clear(Projectile projectile, ITimeSlowData data) {
        data.setProjectileStateInitialized(false);
        data.setProjectileBaseSpeed(0.0D);
        data.setProjectileSpeedCap(0.0D);
    }
}
