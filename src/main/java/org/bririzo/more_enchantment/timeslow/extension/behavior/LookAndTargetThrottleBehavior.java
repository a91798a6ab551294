/*
 * Limits how fast a time-slowed entity can turn and, for mobs, how often it can switch attack
 * targets. Each tick the head and body yaw are clamped to a maximum change from the angles stored
 * on the previous tick, and the clamped angles become the new stored ones. Target changes are
 * compared against a remembered target id and a next-allowed tick; a switch before that tick is
 * reverted or dropped, depending on config. Activation seeds the stored angles and target, and
 * removal clears them.
 */
package org.bririzo.more_enchantment.timeslow.extension.behavior;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;

public class LookAndTargetThrottleBehavior implements ExtraLivingSlowBehavior {

    @Override
    public void onActivated(LivingEntity entity, ITimeSlowData data, long gameTime) {
        initializeLookState(entity, data);

        if (entity instanceof Mob mob) {
            // -1 stands for no remembered target. The retarget window opens at once, so the first
            // change is not blocked.
            data.setRememberedTargetId(mob.getTarget() != null ? mob.getTarget().getId() : -1);
            data.setNextRetargetAllowedTick(gameTime);
        }
    }

    @Override
    public void onTick(LivingEntity entity, ITimeSlowData data, long gameTime) {
        if (TimeSlowConfig.COMMON.enableLookThrottle.get()) {
            applyLookThrottle(entity, data);
        }

        if (TimeSlowConfig.COMMON.enableTargetThrottle.get() && entity instanceof Mob mob) {
            applyTargetThrottle(mob, data, gameTime);
        }
    }

    @Override
    public void onRemoved(LivingEntity entity, ITimeSlowData data) {
        data.setLookStateInitialized(false);
        data.setRememberedTargetId(-1);
        data.setNextRetargetAllowedTick(0L);
    }

    private void initializeLookState(LivingEntity entity, ITimeSlowData data) {
        data.setLookStateInitialized(true);
        data.setLastHeadYaw(entity.getYHeadRot());
        data.setLastBodyYaw(entity.yBodyRot);
    }

    private void applyLookThrottle(LivingEntity entity, ITimeSlowData data) {
        // After an uninitialized state, the first tick only records the angles, since there is no
        // previous angle to clamp against.
        if (!data.isLookStateInitialized()) {
            initializeLookState(entity, data);
            return;
        }

        double factor = data.getEffectiveFactor();
        // Limits shrink with the factor but never go below the configured minimum. With base 30,
        // min 5 and factor 0.1, the limit is max(5, 3) = 5 degrees per tick.
        float headMax = computeHeadYawLimit(factor);
        float bodyMax = computeBodyYawLimit(factor);

        float currentHead = entity.getYHeadRot();
        float currentBody = entity.yBodyRot;

        float clampedHead = clampAngle(data.getLastHeadYaw(), currentHead, headMax);
        float clampedBody = clampAngle(data.getLastBodyYaw(), currentBody, bodyMax);

        // Both the current and previous-tick rotations are set, so interpolation does not draw a
        // turn the clamp removed.
        entity.setYHeadRot(clampedHead);
        entity.yHeadRot = clampedHead;
        entity.yHeadRotO = clampedHead;

        entity.yBodyRot = clampedBody;
        entity.yBodyRotO = clampedBody;

        data.setLastHeadYaw(clampedHead);
        data.setLastBodyYaw(clampedBody);
    }

    private void applyTargetThrottle(Mob mob, ITimeSlowData data, long gameTime) {
        int interval = computeTargetInterval(data.getEffectiveFactor());
        LivingEntity current = mob.getTarget();
        int remembered = data.getRememberedTargetId();

        // With no target, the memory is cleared only once the window has passed, so a target lost
        // early can still be restored.
        if (current == null) {
            if (gameTime >= data.getNextRetargetAllowedTick()) {
                data.setRememberedTargetId(-1);
                data.setNextRetargetAllowedTick(gameTime + interval);
            }
            return;
        }

        // A first target is accepted at once and starts a new window.
        if (remembered == -1) {
            data.setRememberedTargetId(current.getId());
            data.setNextRetargetAllowedTick(gameTime + interval);
            return;
        }

        // Keeping the same target only renews the window once it has elapsed.
        if (current.getId() == remembered) {
            if (gameTime >= data.getNextRetargetAllowedTick()) {
                data.setNextRetargetAllowedTick(gameTime + interval);
            }
            return;
        }

        // A different target inside the window is refused. Either the remembered target is
        // restored, which is null if it is gone or dead, or the mob is left with no target.
        if (gameTime < data.getNextRetargetAllowedTick()) {
            if (TimeSlowConfig.COMMON.retainCurrentTargetBias.get()) {
                LivingEntity oldTarget = resolveRememberedTarget(mob, remembered);
                mob.setTarget(oldTarget);
            } else {
                mob.setTarget(null);
            }
            return;
        }

        // Once the window has passed, the switch is accepted and a new window starts.
        data.setRememberedTargetId(current.getId());
        data.setNextRetargetAllowedTick(gameTime + interval);
    }

    private LivingEntity resolveRememberedTarget(Mob mob, int remembered) {
        if (!(mob.level() instanceof ServerLevel level)) {
            return null;
        }
        if (remembered < 0) {
            return null;
        }

        Entity old = level.getEntity(remembered);
        if (old instanceof LivingEntity living && living.isAlive()) {
            return living;
        }

        return null;
    }

    private int computeTargetInterval(double factor) {
        int base = TimeSlowConfig.COMMON.targetBaseRefreshInterval.get();
        double scale = TimeSlowConfig.COMMON.targetRefreshScale.get();
        // The interval grows as the factor falls and is at least 1 tick. With base 10, scale 40
        // and factor 0.5, it is 30.
        return Math.max(1, base + (int) Math.round((1.0 - factor) * scale));
    }

    private float computeHeadYawLimit(double factor) {
        float base = TimeSlowConfig.COMMON.headYawMaxBase.get().floatValue();
        float min = TimeSlowConfig.COMMON.headYawMaxMin.get().floatValue();
        return Math.max(min, (float) (base * factor));
    }

    private float computeBodyYawLimit(double factor) {
        float base = TimeSlowConfig.COMMON.bodyYawMaxBase.get().floatValue();
        float min = TimeSlowConfig.COMMON.bodyYawMaxMin.get().floatValue();
        return Math.max(min, (float) (base * factor));
    }

    private float clampAngle(float previous, float current, float maxChange) {
        // wrapDegrees takes the short way round. With previous 170 and current -170, delta is 20
        // rather than -340, so a limit of 5 gives 175.
        float delta = Mth.wrapDegrees(current - previous);
        delta = Mth.clamp(delta, -maxChange, maxChange);
        return previous + delta;
    }
}
