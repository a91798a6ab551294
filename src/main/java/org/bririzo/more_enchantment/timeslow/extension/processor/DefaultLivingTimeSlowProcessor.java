/*
 * Applies a time slow to a living entity tick by tick. On the first active tick, tracked by the
 * data's livingStateApplied flag, it calls onActivated once on every extra behaviour. It then
 * rewrites the movement speed modifier, and the flying one if the config allows, only when the
 * effective factor has moved by more than EPSILON since the last write. Every behaviour's onTick
 * runs on each active tick. clear undoes everything and resets the flag and the last factor to
 * 1.0, so a later tickActive starts from scratch.
 */
package org.bririzo.more_enchantment.timeslow.extension.processor;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.timeslow.TimeSlowConstants;
import org.bririzo.more_enchantment.timeslow.api.ITimeSlowData;
import org.bririzo.more_enchantment.timeslow.extension.behavior.ExtraLivingSlowBehavior;
import org.bririzo.more_enchantment.timeslow.extension.behavior.ExtraLivingSlowBehaviors;

/**
 * Scales movement (and flying) speed by the effective factor and drives the extra behaviours.
 */
public class DefaultLivingTimeSlowProcessor implements EntityTimeSlowProcessor<LivingEntity> {
    @Override
    public void tickActive(LivingEntity entity, ITimeSlowData data, long gameTime) {
        // Without this flag, onActivated would run again on every tick of the slow.
        if (!data.isLivingStateApplied()) {
            data.setLivingStateApplied(true);
            for (ExtraLivingSlowBehavior behavior : ExtraLivingSlowBehaviors.ALL) {
                behavior.onActivated(entity, data, gameTime);
            }
        }

        double factor = data.getEffectiveFactor();
        // ADD_MULTIPLIED_TOTAL multiplies by (1 + amount), so an amount of factor - 1 scales the
        // speed by factor.
        if (Math.abs(factor - data.getLastAppliedLivingFactor()) > TimeSlowConstants.EPSILON) {
            // Example: a factor of 0.25 gives an amount of -0.75, so a movement speed of 0.1
            // becomes 0.1 × 0.25 = 0.025.
            setModifier(entity, Attributes.MOVEMENT_SPEED, TimeSlowConstants.MOVE_SPEED_MODIFIER_ID, factor - 1.0D);
            if (TimeSlowConfig.COMMON.applyFlyingSpeed.get()) {
                setModifier(entity, Attributes.FLYING_SPEED, TimeSlowConstants.FLY_SPEED_MODIFIER_ID, factor - 1.0D);
            }
            // Storing the applied factor skips the rewrite while the factor holds steady. Because
            // clear resets it to 1.0, a factor of 1.0 right after clear adds no modifier at all.
            data.setLastAppliedLivingFactor(factor);
        }

        for (ExtraLivingSlowBehavior behavior : ExtraLivingSlowBehaviors.ALL) {
            behavior.onTick(entity, data, gameTime);
        }
    }

    @Override
    public void clear(LivingEntity entity, ITimeSlowData data) {
        removeModifier(entity, Attributes.MOVEMENT_SPEED, TimeSlowConstants.MOVE_SPEED_MODIFIER_ID);
        // The flying modifier is removed whatever the config says now, so one added while the
        // config was on does not stay behind.
        removeModifier(entity, Attributes.FLYING_SPEED, TimeSlowConstants.FLY_SPEED_MODIFIER_ID);
        for (ExtraLivingSlowBehavior behavior : ExtraLivingSlowBehaviors.ALL) {
            behavior.onRemoved(entity, data);
        }
        data.setLivingStateApplied(false);
        data.setLastAppliedLivingFactor(1.0D);
    }

    private static void setModifier(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id, double amount) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // An entity without this attribute is simply skipped.
        if (instance == null) {
            return;
        }
        // A modifier id can only be added once, so the old one goes first.
        instance.removeModifier(id);
        // A transient modifier is not saved with the entity, so a slow does not outlive a reload.
        instance.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void removeModifier(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) {
            instance.removeModifier(id);
        }
    }
}
