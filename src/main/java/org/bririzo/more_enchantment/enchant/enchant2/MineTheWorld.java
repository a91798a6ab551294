/*
 * Freezes the entity targeted when the enchanted player is hurt. It applies the World effect and
 * saves the target's motion as x, y and z under the more_enchantment persistent data tag. It then
 * zeroes that motion and turns off AI for mobs.
 */
package org.bririzo.more_enchantment.enchant.enchant2;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;
import org.bririzo.more_enchantment.timestop.TimeStopUtil;

public class MineTheWorld {

    //给予目标[Mine The World]效果，并保存其速度后将其定住
    public static void onPlayerHurt(LivingEntity hurtPlayer, Entity target, int level){

        // Because && binds tighter than ||, this returns for any player and for whitelisted
        // entities that are not blacklisted. A target on both lists is frozen.
        if(target instanceof Player || TimeStopUtil.isWhitelistedEntity(target)
        && !TimeStopUtil.isBlacklistedEntity(target))
            return;

        // Lasts 100 ticks at amplifier 1, with the ambient and visible flags off.
        MobEffectInstance effect = new MobEffectInstance(
        MobEffectRegister.World.getHolder().orElseThrow(),
        100,
        1,
        false,false);

        ((LivingEntity)target).addEffect(effect);
        // The tag is written back below, so a newly created compound is actually stored on the
        // entity.
        CompoundTag data = target.getPersistentData().getCompound("more_enchantment");
        data.putDouble("x", target.getDeltaMovement().x);
        data.putDouble("y", target.getDeltaMovement().y);
        data.putDouble("z", target.getDeltaMovement().z);
        target.setDeltaMovement(0, 0, 0);
        target.getPersistentData().put("more_enchantment", data);

        if(target instanceof Mob){
            ((Mob)target).setNoAi(true);
        }
    }
}
