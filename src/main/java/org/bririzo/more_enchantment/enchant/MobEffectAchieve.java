/*
 * Holds server-side actions that enchantments trigger: a speed boost for living entities around a
 * wearer, a killer effect, and a time stop. Runspeed and cleanSpeed work as a pair through one
 * shared modifier ID. Runspeed adds a flat transient speed modifier to entities within one
 * configured radius. cleanSpeed strips that modifier within a second, separately configured
 * radius, so it only reaches entities inside its own box. The_World asks TimeStopManager to start
 * a stop and only damages the chest item once activation succeeds.
 */
package org.bririzo.more_enchantment.enchant;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;
import org.bririzo.more_enchantment.timestop.TimeStopManager;

public class MobEffectAchieve {

    /**
     * Shared modifier ID: Runspeed adds it and cleanSpeed removes it, so both must use this same ID.
     */
    private static final ResourceLocation ATTENTION_SPEED_ID =
            ResourceLocation.fromNamespaceAndPath("more_enchantment", "attention_less_speed");

    //不要注视我
    public static void Runspeed(LivingEntity player) {
        // The box grows by r on every side, so with r = 4 a player 0.6 blocks wide scans a box
        // about 8.6 blocks across. The predicate drops the player and any non-living entity, which
        // keeps the LivingEntity casts below valid.
        double r = EnchantLogicConfig.COMMON.AttentionLessRadius.get();
        AABB area = player.getBoundingBox().inflate(r);
        List<Entity> entities = player.level().getEntities(
                player,
                area,
                entity -> entity != player && entity instanceof LivingEntity
        );

        double speedBonus = EnchantLogicConfig.COMMON.AttentionLessSpeedBonus.get();
        for (Entity p:entities) {
            if(((LivingEntity) p).getAttribute(Attributes.MOVEMENT_SPEED)!=null){
                AttributeInstance attributes = ((LivingEntity) p).getAttribute(Attributes.MOVEMENT_SPEED);
                // The bonus is taken from the base value, so other modifiers on the entity do not
                // change it. With a base of 0.1 and a bonus of 0.25, the target speed is 0.125, so
                // a flat 0.025 is added.
                double basespeed = attributes.getBaseValue();

                //按百分比联乘计算联乘最终值
                double new_speed = basespeed * (1 + speedBonus);

                //以差值作为加算修饰值
                AttributeModifier attributeModifier = new AttributeModifier(
                        // 使用一个唯一的 ID
                        ATTENTION_SPEED_ID,
                        new_speed - basespeed, // 增加实际数值
                        // 操作类型：ADD_VALUE
                        AttributeModifier.Operation.ADD_VALUE
                );


                //修饰检测，若无则添加，防止重复添加
                if (!attributes.hasModifier(ATTENTION_SPEED_ID)) {
                    // A modifier that is already present is kept as is, so a changed bonus only
                    // applies after cleanSpeed has removed the old one.
                    attributes.addTransientModifier(attributeModifier);
                }
            }
        }
    }
    /**
     * Uses its own cleanup radius, so an entity outside that box keeps the modifier until a later
     * call covers it.
     */
    public static void cleanSpeed(LivingEntity player) {
        double r = EnchantLogicConfig.COMMON.AttentionLessCleanupRadius.get();
        AABB area = player.getBoundingBox().inflate(r);
        List<Entity> entities = player.level().getEntities(
                player,
                area,
                entity -> entity != player && entity instanceof LivingEntity
        );
        for (Entity p:entities) {
            AttributeInstance attributes = ((LivingEntity) p).getAttribute(Attributes.MOVEMENT_SPEED);
            if(attributes != null){
                //移除速度提升
                attributes.removeModifier(ATTENTION_SPEED_ID);
            }
        }
    }

    public static void RunKiller(Player player) {
        // Lasts 100 ticks at amplifier 1, with the ambient and visible flags off. orElseThrow
        // fails if the effect holder is not bound yet.
        MobEffectInstance effectInstance = new MobEffectInstance(MobEffectRegister.THE_KILLER_EFFECT.getHolder().orElseThrow(), 100, 1,false,false);
        player.addEffect(effectInstance);
    }


    ///MinecraftTheWorld！！！
    public static boolean The_World(Player player){
        // Only a server player can start the stop. Any other player gets false with no side
        // effects.
        if (player instanceof ServerPlayer serverPlayer) {
            // When activation is refused, the player sees a message about an existing time stop
            // and the chest item is left untouched.
            boolean ok = TimeStopManager.tryActivate(serverPlayer, TimeStopManager.getConfiguredDurationTicks());
            if (!ok) {
                serverPlayer.sendSystemMessage(Component.literal("当前已经存在时间停止"), true);
                return false;
            }
            ItemStack chestItem = player.getItemBySlot(EquipmentSlot.CHEST);
            if (!chestItem.isEmpty()) {
                // Costs 50 durability on the chest piece, charged to the player. The item can
                // break if its durability runs out.
                chestItem.hurtAndBreak(50, player, EquipmentSlot.CHEST);
            }
            serverPlayer.sendSystemMessage(Component.literal("THE WORLD!"), true);
            return true;
        }
        return false;
    }
}
