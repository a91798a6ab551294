/*
 * Applies an on-hit effect to a struck living target. It adds a custom effect whose duration and
 * amplifier follow the enchantment level, plus transient speed and attack damage multipliers.
 * Non-living targets and the three types listed in isBoss are skipped. Both modifiers use fixed
 * IDs and are removed before being added again, so repeated hits refresh the amounts instead of
 * stacking.
 */
package org.bririzo.more_enchantment.enchant.enchant1;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;

public class Inaccessible {

    private static final String CONFIG_KEY = "inaccessible";
    private static final int MAX_LEVEL = 5;

    public static final ResourceLocation SPEED_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("more_enchantment", "inaccessible_speed");
    public static final ResourceLocation ATTACK_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("more_enchantment", "inaccessible_attack");

    public static void doPostAttack(LivingEntity attacker, Entity target, int level) {
        if (!(target instanceof LivingEntity livingTarget)) {
            return;
        }
        if(isBoss(livingTarget)){
            return;
        }

        // Levels outside 1..5 are clamped, so level 0 acts as 1 and level 7 acts as 5. Level 1
        // becomes amplifier 0 below.
        int clampedLevel = Math.max(1, Math.min(level, MAX_LEVEL));
        // Higher levels shorten the effect. With a base of 200 ticks and 20 per level, level 3
        // lasts 140 ticks, and the result never drops below 1 tick.
        int duration = Math.max(
                1,
                EnchantLogicConfig.COMMON.InaccessibleBaseDurationTicks.get()
                        - EnchantLogicConfig.COMMON.InaccessibleDurationReductionPerLevelTicks.get() * clampedLevel
        );

        //给予目标自定义的效果，等级决定效果强度
        livingTarget.addEffect(new MobEffectInstance(
            MobEffectRegister.INACCESSIBLE.getHolder().orElseThrow(),
            duration,
            clampedLevel - 1
        ));

        AttributeInstance speed = livingTarget.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            // Removing the old modifier first keeps the re-add from colliding with an existing ID.
            // It also picks up a changed config value.
            speed.removeModifier(SPEED_MODIFIER_ID);
            speed.addTransientModifier(new AttributeModifier(
                    SPEED_MODIFIER_ID,
                    EnchantLogicConfig.COMMON.InaccessibleSpeedBonus.get(),
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            ));
        }

        AttributeInstance attack = livingTarget.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            attack.removeModifier(ATTACK_MODIFIER_ID);
            // ADD_MULTIPLIED_BASE scales the base value, so a per-level bonus of 0.1 at level 3
            // adds 30% of base attack damage.
            attack.addTransientModifier(new AttributeModifier(
                    ATTACK_MODIFIER_ID,
                    EnchantLogicConfig.COMMON.InaccessibleAttackBonusPerLevel.get() * clampedLevel,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            ));
        }
    }

    /**
     * Only these three types count as bosses, and every other entity type gets the full effect.
     */
    public static boolean isBoss(Entity entity){
        return ((entity instanceof EnderDragon)||
                (entity instanceof WitherBoss)||
                (entity instanceof ElderGuardian));
    }
}
