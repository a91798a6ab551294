/*
 * Harmful effect that keeps pulling an entity back to a saved origin. On each tick chosen by
 * shouldApplyEffectTickThisTick, applyEffectTick reads the IncessibleOrigin coordinates from the
 * entity's "more_enchantment" persistent data and moves the entity there with setPos. Higher
 * amplifiers pull more often, at rates taken from config. Pulls run only on the server, and
 * entities matched by isBoss are never moved.
 */
package org.bririzo.more_enchantment.mobeffect.mobeffect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;

public class Incessible extends MobEffect {
    public Incessible() {
        super(MobEffectCategory.HARMFUL, 0xFF0000); // 红色效果
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity == null || entity.level().isClientSide()) return false;

        // Bosses return false and are never pulled. isBoss is public and static, so the same check
        // can be used without an instance of this effect.
        if (isBoss(entity)) {
            return false;
        }

        CompoundTag modData = entity.getPersistentData().getCompound("more_enchantment");
        String key = "IncessibleOrigin";

        // Only the _x key is checked, so the _y and _z reads assume all three were written
        // together. For an absent key, getDouble yields 0.
        if (modData.contains(key + "_x")) {
            double x = modData.getDouble(key + "_x");
            double y = modData.getDouble(key + "_y");
            double z = modData.getDouble(key + "_z");
            entity.setPos(x, y, z);
        }

        return super.applyEffectTick(entity, amplifier);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        int level = amplifier + 1;
        // Amplifier 0 counts as level 1, so the interval is the base minus one reduction per
        // level. For example, a base of 20 and a reduction of 5 at amplifier 1 give 20 - 2*5 = 10
        // ticks. Math.max keeps the interval at least 1, so the modulo never divides by zero.
        int pullInterval = Math.max(1, EnchantLogicConfig.COMMON.InaccessibleBasePullIntervalTicks.get() - level * EnchantLogicConfig.COMMON.InaccessiblePullIntervalReductionPerLevelTicks.get());
        return (duration % pullInterval) == 0;
    }

    public static boolean isBoss(Entity entity) {
        return entity instanceof EnderDragon
                || entity instanceof WitherBoss
                || entity instanceof ElderGuardian;
    }
}
