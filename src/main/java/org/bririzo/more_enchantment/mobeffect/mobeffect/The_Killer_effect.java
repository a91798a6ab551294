/*
 * Harmful effect that, every 100 ticks of remaining duration, punishes a server player holding it
 * at amplifier 0, using a two-stage state kept in the "more_enchantment" persistent data. The
 * first check sets killer_effect_killing to true, refills killer_visual_window_left from
 * killer_visual_window_max and sends sync code 0. Each later check deals configured generic
 * damage, refills the window again and sends sync code 3. Nothing happens unless
 * killer_effect_killing is already present in that data.
 */
package org.bririzo.more_enchantment.mobeffect.mobeffect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;

public class The_Killer_effect extends MobEffect {
    public The_Killer_effect(){
        super(MobEffectCategory.HARMFUL, 0xFF0000); // 红色效果
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Null and client-side entities return false here, and entities that are not players reach
        // the final return false.
        if (entity == null || entity.level().isClientSide()) return false;

        if (entity instanceof ServerPlayer player) {

            // Only amplifier 0 deals damage and sends messages. Higher amplifiers keep the effect
            // and do nothing, since returning false would remove it.
            if (amplifier != 0) {
                // 只允许等级 0 施加伤害和消息
                return true;
            }

            CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
            // Without the killing key the method returns false, which ends the effect.
            if (!modData.contains("killer_effect_killing")) return false;

            int maxTicks = modData.getInt("killer_visual_window_max");
            if (maxTicks <= 0) {
                // fallback if not set for some reason
                maxTicks = 100;
            }

            // 使用泛化伤害源
            DamageSource damageSource = player.level().damageSources().generic();

            boolean killing = modData.getBoolean("killer_effect_killing");
                if (killing) {
                // The damage is the configured injury value as a float. The window is then set
                // back to maxTicks rather than counted down, so each punishment restarts the full
                // window.
                player.hurt(damageSource, OtherMiscEnchantConfig.COMMON.The_Killer_Punishment_Injury_value.get().floatValue());
                // 提示并重置窗口计时（每次重置都使用 maxTicks）
                player.sendSystemMessage(Component.literal("血不够"), true);
                // 重置窗口（如果 maxTicks 已被写入则有效）
                modData.putInt("killer_visual_window_left", maxTicks);
                player.getPersistentData().put("more_enchantment", modData);
                // 发送重置窗口包
                ModNetwork.syncKillerVisual(player, (byte) 3);
            } else {
                // 第一次检测时，直接重置窗口（不进行伤害）
                modData.putBoolean("killer_effect_killing", true);
                // 确保服务器端的可见窗口为完整
                modData.putInt("killer_visual_window_left", maxTicks);
                player.sendSystemMessage(Component.literal("还要更多"), true);
                player.getPersistentData().put("more_enchantment", modData);
                // 发送开始包
                ModNetwork.syncKillerVisual(player, (byte) 0);
            }

            return true;
        }

        return false;
    }


    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
    // 每 5 秒检测一次
        return duration % 100 == 0;

    }
}
