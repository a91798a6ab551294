/*
 * Slows the attacks of time-slowed living entities in two independent ways. As a per-tick behavior
 * it keeps a transient attack-speed modifier equal to the effective factor minus one. As a static
 * attack-event hook it cancels attacks that arrive before a cooldown tick stored in the attacker's
 * time-slow data. Both paths are gated by config flags, and removal clears the modifier and resets
 * the stored cooldown.
 */
package org.bririzo.more_enchantment.timeslow.extension.behavior;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.timeslow.TimeSlowConstants;
import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;
import org.bririzo.more_enchantment.timeslow.api.TimeSlowCapabilities;

public class AttackSlowBehavior implements ExtraLivingSlowBehavior {

    @Override
    public void onTick(LivingEntity entity, ITimeSlowData data, long gameTime) {
        // Either disable flag strips the modifier, so a config change takes effect on the next
        // tick instead of leaving a stale slowdown.
        if (!TimeSlowConfig.COMMON.enableAttackSlow.get()) {
            removeAttackSpeedModifier(entity);
            return;
        }

        if (!TimeSlowConfig.COMMON.attackAffectsAttribute.get()) {
            removeAttackSpeedModifier(entity);
            return;
        }

        double factor = data.getEffectiveFactor();
        // ADD_MULTIPLIED_TOTAL multiplies the final attack speed by 1 + amount. A factor of 0.4
        // gives amount -0.6 and 40% of normal speed; a factor of 1 gives 0 and no change.
        double amount = factor - 1.0;

        AttributeInstance instance = entity.getAttribute(Attributes.ATTACK_SPEED);
        // Entities without an attack-speed attribute are skipped.
        if (instance == null) {
            return;
        }

        AttributeModifier existing = instance.getModifier(TimeSlowConstants.ATTACK_SPEED_MODIFIER_ID);
        // When the existing modifier already has this amount within EPSILON, nothing is rebuilt,
        // avoiding a remove and add on every tick.
        if (existing != null && Math.abs(existing.amount() - amount) <= TimeSlowConstants.EPSILON) {
            return;
        }

        // The old modifier must go first, because the attribute instance rejects a second modifier
        // under the same id.
        if (existing != null) {
            instance.removeModifier(TimeSlowConstants.ATTACK_SPEED_MODIFIER_ID);
        }

        instance.addTransientModifier(new AttributeModifier(
                TimeSlowConstants.ATTACK_SPEED_MODIFIER_ID,
                amount,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
    }

    @Override
    public void onRemoved(LivingEntity entity, ITimeSlowData data) {
        removeAttackSpeedModifier(entity);
        // Zeroing the stored tick means a later slow starts with no pending cooldown.
        data.setNextAttackAllowedTick(0L);
    }

    private void removeAttackSpeedModifier(LivingEntity entity) {
        AttributeInstance instance = entity.getAttribute(Attributes.ATTACK_SPEED);
        if (instance != null && instance.getModifier(TimeSlowConstants.ATTACK_SPEED_MODIFIER_ID) != null) {
            instance.removeModifier(TimeSlowConstants.ATTACK_SPEED_MODIFIER_ID);
        }
    }

    /**
     * Runs for every LivingAttackEvent. An attack is either cancelled because its tick is still
     * inside the cooldown, or allowed, in which case the next allowed tick is set to now plus a
     * factor-based cooldown.
     */
    public static void handleLivingAttack(LivingAttackEvent event) {
        if (!TimeSlowConfig.COMMON.enableAttackSlow.get()) {
            return;
        }
        if (!TimeSlowConfig.COMMON.enableAttackThrottle.get()) {
            return;
        }

        // Projectile damage is attributed to the living shooter, so a slowed archer is throttled
        // too.
        LivingEntity attacker = resolveAttacker(event.getSource());
        if (attacker == null || attacker.level().isClientSide()) {
            return;
        }

        if (!(attacker.level() instanceof ServerLevel level)) {
            return;
        }

        ITimeSlowData data = TimeSlowCapabilities.get(attacker);
        if (data == null) {
            return;
        }

        // Entities without active sources are never throttled, whatever tick is still stored.
        if (!data.hasActiveSources()) {
            return;
        }

        long gameTime = level.getGameTime();
        long nextAllowed = data.getNextAttackAllowedTick();

        // Cancelled attacks do not extend the cooldown. For example, cooldown 10 set at tick 100
        // gives nextAllowed 110; attacks at ticks 101 to 109 are cancelled, and the one at 110
        // passes and sets a new cooldown.
        if (gameTime < nextAllowed) {
            event.setCanceled(true);
            return;
        }

        int cooldown = computeAttackCooldownTicks(data.getEffectiveFactor());
        data.setNextAttackAllowedTick(gameTime + cooldown);
    }

    private static LivingEntity resolveAttacker(DamageSource source) {
        Entity causing = source.getEntity();
        if (causing instanceof LivingEntity living) {
            return living;
        }

        if (causing instanceof Projectile projectile && projectile.getOwner() instanceof LivingEntity living) {
            return living;
        }

        return null;
    }

    /**
     * The cooldown grows as the factor falls and is never negative. With base 5, scale 20 and
     * factor 0.25, it is 5 + round(15) = 20 ticks.
     */
    private static int computeAttackCooldownTicks(double factor) {
        int base = TimeSlowConfig.COMMON.attackThrottleBaseInterval.get();
        double scale = TimeSlowConfig.COMMON.attackThrottleScale.get();
        return Math.max(0, base + (int) Math.round((1.0 - factor) * scale));
    }
}
