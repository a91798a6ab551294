/*
 * Slows the airborne movement of a time-slowed living entity by rewriting its velocity on each
 * tick it is off the ground. The first upward tick after leaving the ground scales the jump
 * velocity once per air phase. Horizontal motion is scaled on every airborne tick. Optionally,
 * part of the gravity is offset and fall distance is shrunk, using the factor squared. Two data
 * flags carry state between ticks: whether the entity was grounded last tick, and whether this air
 * phase's jump was already scaled.
 */
package org.bririzo.more_enchantment.timeslow.extension.behavior;

import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;

public class JumpFallSlowBehavior implements ExtraLivingSlowBehavior {

    @Override
    public void onActivated(LivingEntity entity, ITimeSlowData data, long gameTime) {
        data.setJumpScaledThisAirPhase(false);
        data.setWasOnGroundLastTick(entity.onGround());
    }

    @Override
    public void onTick(LivingEntity entity, ITimeSlowData data, long gameTime) {
        // While disabled, the grounded flag is still kept current, so re-enabling mid-air does not
        // misread a later tick as a takeoff.
        if (!TimeSlowConfig.COMMON.enableJumpFallSlow.get()) {
            data.setWasOnGroundLastTick(entity.onGround());
            return;
        }

        boolean currentOnGround = entity.onGround();

        // Flying, riding, swimming, climbing, gliding, levitating and slow-falling entities are
        // left alone, and their air phase is reset.
        if (shouldSkip(entity)) {
            data.setJumpScaledThisAirPhase(false);
            data.setWasOnGroundLastTick(currentOnGround);
            return;
        }

        if (currentOnGround) {
            data.setJumpScaledThisAirPhase(false);
            data.setWasOnGroundLastTick(true);
            return;
        }

        double s = data.getEffectiveFactor();
        Vec3 motion = entity.getDeltaMovement();

        double x = motion.x;
        double y = motion.y;
        double z = motion.z;

        // A jump is only recognised on the first airborne tick after a grounded one with upward
        // motion; the flag prevents a second scaling in the same air phase.
        if (data.wasOnGroundLastTick() && !data.isJumpScaledThisAirPhase() && y > 0.0D) {
            // Mth.lerp(t, 1, s) is 1 + t*(s - 1). With blend 0.5 and factor 0.4, the jump velocity
            // is scaled by 0.7.
            double jumpScale = Mth.lerp(
                    TimeSlowConfig.COMMON.jumpInitialVelocityScaleWithFactor.get(),
                    1.0D,
                    s
            );
            y *= jumpScale;
            data.setJumpScaledThisAirPhase(true);
        }

        // This scale is applied on every airborne tick, so it compounds over a jump: at 0.8,
        // motion is cut to 0.64 after two ticks, on top of the game's own air drag.
        double horizontalScale = Mth.lerp(
                TimeSlowConfig.COMMON.airHorizontalBlend.get(),
                1.0D,
                s
        );
        x *= horizontalScale;
        z *= horizontalScale;

        if (TimeSlowConfig.COMMON.enableQuadraticGravitySlow.get()) {
            double baseGravity = TimeSlowConfig.COMMON.baseGravityPerTick.get();
            double gravityScale = Mth.lerp(
                    TimeSlowConfig.COMMON.gravityQuadraticBlend.get(),
                    1.0D,
                    s * s
            );
            // The compensation is baseGravity times (1 - gravityScale). With base 0.08, blend 1
            // and factor 0.5, gravityScale is 0.25 and compensation is 0.06, weighted differently
            // when rising and falling.
            double compensation = baseGravity * (1.0D - gravityScale);

            double phaseBlend = y >= 0.0D
                    ? TimeSlowConfig.COMMON.upwardGravityCompensationBlend.get()
                    : TimeSlowConfig.COMMON.downwardGravityCompensationBlend.get();

            y += compensation * phaseBlend;

            if (TimeSlowConfig.COMMON.scaleFallDistanceWithQuadraticGravity.get() && y < 0.0D) {
                double fallScale = Mth.lerp(
                        TimeSlowConfig.COMMON.fallDistanceQuadraticBlend.get(),
                        1.0D,
                        s * s
                );
                // fallDistance is multiplied on every falling tick, so the reduction compounds
                // over a long fall rather than being applied once.
                entity.fallDistance *= (float) fallScale;
            }
        }

        entity.setDeltaMovement(x, y, z);
        // hurtMarked makes the server send the changed velocity to the client; without it, a
        // player's own client would keep its unscaled motion.
        entity.hurtMarked = true;
        data.setWasOnGroundLastTick(false);
    }

    @Override
    public void onRemoved(LivingEntity entity, ITimeSlowData data) {
        data.setJumpScaledThisAirPhase(false);
        data.setWasOnGroundLastTick(false);
    }

    private boolean shouldSkip(LivingEntity entity) {
        if (entity instanceof FlyingMob) {
            return true;
        }

        if (entity.isPassenger() || entity.isVehicle()) {
            return true;
        }

        if (entity.noPhysics || entity.isNoGravity()) {
            return true;
        }

        if (entity.isInWaterOrBubble() || entity.isInLava()) {
            return true;
        }

        if (entity.onClimbable()) {
            return true;
        }

        if (entity.isFallFlying()) {
            return true;
        }

        if (entity.hasEffect(MobEffects.LEVITATION) || entity.hasEffect(MobEffects.SLOW_FALLING)) {
            return true;
        }

        // Players flying through their abilities are skipped; any other entity reaching here gives
        // false.
        return entity instanceof Player player && player.getAbilities().flying;
    }
}
