/*
 * Gives the enchantment's wearer scaled food on eating and reduced damage. When a player starts
 * eating, one handler plays a sound and, on the server, saves the current food and saturation in
 * the player's persistent "more_enchantment" tag. When eating finishes, another handler adds the
 * food's nutrition and saturation, scaled by level-based config multipliers, to those saved
 * values. It then writes the result over the player's food data, sends it to the client and clears
 * the saved keys; the stop handler also clears them. Finish does nothing unless start saved values
 * first. The hurt handler cuts damage by a per-level fraction and charges the absorbed amount to
 * the chest item's durability.
 */
package org.bririzo.more_enchantment.big_stomach;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bririzo.more_enchantment.ModSounds.ModSoundEventsregister;
import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;

//大肚子
@Mod.EventBusSubscriber(modid = "more_enchantment", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BigEvents {

    //---------------------------------数据层------------------------------------------
    //启动吃饭响铃
    @SubscribeEvent
    public static void onUseItemStart(LivingEntityUseItemEvent.Start event) {
        // Only players are handled, so other mobs eating food are ignored.
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack stack = event.getItem();
        // Items without a food component, such as potions or tools, are skipped.
        if (!stack.has(DataComponents.FOOD)) return;
        // The level comes from the player's equipment as a whole, not from the food item.
        int enchantmentlevel = (EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.BIG_STOMACH), player));
        if(enchantmentlevel <= 0) return;
        //播放开始吃饭音效
        player.level().playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                ModSoundEventsregister.WEIZHENZHU.get(),
                SoundSource.PLAYERS,
                0.8F,
                1.0F
        );

        // The sound runs on both sides, but the baseline is stored only on the server, where the
        // finish handler reads it.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        FoodData foodData = serverPlayer.getFoodData();
        //记录面板数据
        CompoundTag moddata = serverPlayer.getPersistentData().getCompound("more_enchantment");
        moddata.putInt("old_food", foodData.getFoodLevel());
        moddata.putFloat("old_saturation", foodData.getSaturationLevel());
        serverPlayer.getPersistentData().put("more_enchantment", moddata);
    }

    //削减伤害
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event){
        // The level is read from all equipment, but durability is always taken from the chest
        // slot, which must hold an item.
        int level = (EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(event.getEntity().level(), ModEnchantRegister.BIG_STOMACH),event.getEntity()));
        if(level == 0) return;
        if(event.getEntity().getItemBySlot(EquipmentSlot.CHEST).isEmpty()) return;
        // Damage is changed only on the server, so the client never applies the reduction a second
        // time.
        if (event.getEntity().level().isClientSide) return;

        ItemStack chest = event.getEntity().getItemBySlot(EquipmentSlot.CHEST);
        float originalDamage = event.getAmount();
        LivingEntity entity = event.getEntity();
        
        //根据等级分层
        double reduction = getDamageReduction(level);
        // Example: 10 damage with a reduction of 0.3 gives 7; a reduction above 1 would go
        // negative, so it is clamped to 0.
        float newDamage = (float) Math.max(0, originalDamage * (1.0 - reduction));
        event.setAmount(newDamage);

        // Durability cost is the absorbed damage times the config multiplier, rounded up: 2.5
        // absorbed at multiplier 1.0 costs 3.
        int durability = (int) Math.ceil((originalDamage - newDamage) * EnchantLogicConfig.COMMON.BigStomachDurabilityDamageMultiplier.get());
        if (durability > 0 && entity.level() instanceof ServerLevel serverLevel) {
            // Non-player wearers pass no player; the callback fires the normal broken-item
            // handling for the chest slot.
            chest.hurtAndBreak(
                    durability,
                    serverLevel,
                    entity instanceof ServerPlayer serverPlayer ? serverPlayer : null,
                    item -> entity.onEquippedItemBroken(item, EquipmentSlot.CHEST));
        }
        // The sound plays on every hit that reaches this point, even when no damage was absorbed.
        playBigStomachSound(entity, level);
    }

    //结束吃饭计算回复数量
    @SubscribeEvent
    public static void onUseItemFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;
        if (!(player instanceof ServerPlayer)) return;
        ItemStack stack = event.getItem();
        if (!stack.has(DataComponents.FOOD)) return;
        // The level is read again here, because it may differ from the level seen when eating
        // started.
        int enchantmentlevel = (EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.BIG_STOMACH), player));
        if(enchantmentlevel <= 0) return;

        FoodProperties food = stack.get(DataComponents.FOOD);
        if(food == null) return;

        int nutrition = food.nutrition();
        float saturation = food.saturation();
        //根据等级分层
        int newnutrition = (int) Math.floor(nutrition * getFoodMultiplier(enchantmentlevel));
        // Saturation keeps its fraction and is not rounded.
        float newsaturation = (float) (saturation * getSaturationMultiplier(enchantmentlevel));

        CompoundTag moddata = player.getPersistentData().getCompound("more_enchantment");

        // No saved baseline means start did not store one, so the food data is left unchanged.
        if (!moddata.contains("old_food") || !moddata.contains("old_saturation")) return;

        int old_food = moddata.getInt("old_food");
        float old_saturation = moddata.getFloat("old_saturation");

        // The result is built from the saved values, so any change to food between start and
        // finish is overwritten.
        int finalFood = old_food + newnutrition;
        float finalSaturation = old_saturation + newsaturation;

        // Food is capped at 20 and saturation at the food level: old 18 plus 6 gives 20, and
        // saturation 5 plus 17 gives 20, not 22.
        if(finalFood > 20) finalFood = 20;
        if (finalSaturation > finalFood) finalSaturation = finalFood;
        if (finalSaturation < 0) finalSaturation = 0;

        FoodData foodData = player.getFoodData();

        // If the scaled food gives nothing, the pre-eating values are restored, so eating yields
        // no gain at all.
        if (newnutrition == 0 && newsaturation == 0) {
            //不回复任何数值时恢复原面板并手动同步
            foodData.setFoodLevel(old_food);
            foodData.setSaturation(old_saturation);
            // The earlier ServerPlayer check makes this cast hold.
            syncFood((ServerPlayer) player);
            clearStoredFoodState(player, moddata);
            player.level().playSound(
                    null,
                    player.getX(), player.getY(), player.getZ(),
                    ModSoundEventsregister.JIANFEI.get(),
                    SoundSource.PLAYERS,
                    0.8F,
                    1.0F
            );
            return;
        }

        foodData.setFoodLevel(finalFood);
        foodData.setSaturation(finalSaturation);
        if (player instanceof ServerPlayer serverPlayer) {
            syncFood(serverPlayer);
        }

        clearStoredFoodState(player, moddata);
        player.level().playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                ModSoundEventsregister.JIANFEI.get(),
                SoundSource.PLAYERS,
                0.8F,
                1.0F
        );
    }

    //随时清空 避免意外打断导致数据一直残留
    @SubscribeEvent
    public static void onUseItemStop(LivingEntityUseItemEvent.Stop event) {
        // Stop fires when eating is interrupted, so the saved baseline is cleared and cannot be
        // reused by a later finish.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;
        if (!(player instanceof ServerPlayer)) return;

        CompoundTag moddata = player.getPersistentData().getCompound("more_enchantment");
        clearStoredFoodState(player, moddata);
    }

    //空值化
    private static void clearStoredFoodState(Player player, CompoundTag moddata) {
        // Removing both keys is what makes a finish without a fresh start return early.
        moddata.remove("old_food");
        moddata.remove("old_saturation");
        player.getPersistentData().put("more_enchantment", moddata);
    }

    //更新饱食度
    private static void syncFood(ServerPlayer player) {
        FoodData foodData = player.getFoodData();
        // The health packet carries health, food and saturation together, so the client's bars
        // show the new values at once.
        player.connection.send(new ClientboundSetHealthPacket(
                player.getHealth(),
                foodData.getFoodLevel(),
                foodData.getSaturationLevel()));
    }


    //---------------------------------数据层------------------------------------------


    //分层
    private static double getFoodMultiplier(int level) {
        // Levels of 1 or below use the level-1 setting and 2 uses level 2; 3 and every higher
        // level share the level-3 setting.
        if (level <= 1) return EnchantLogicConfig.COMMON.BigStomachLevel1FoodMultiplier.get();
        if (level == 2) return EnchantLogicConfig.COMMON.BigStomachLevel2FoodMultiplier.get();
        return EnchantLogicConfig.COMMON.BigStomachLevel3FoodMultiplier.get();
    }

    /**
     * The tiers match the food multiplier.
     */
    private static double getSaturationMultiplier(int level) {
        if (level <= 1) return EnchantLogicConfig.COMMON.BigStomachLevel1SaturationMultiplier.get();
        if (level == 2) return EnchantLogicConfig.COMMON.BigStomachLevel2SaturationMultiplier.get();
        return EnchantLogicConfig.COMMON.BigStomachLevel3SaturationMultiplier.get();
    }

    /**
     * The tiers match the food multiplier; the value is the fraction of damage removed.
     */
    private static double getDamageReduction(int level) {
        if (level <= 1) return EnchantLogicConfig.COMMON.BigStomachLevel1DamageReduction.get();
        if (level == 2) return EnchantLogicConfig.COMMON.BigStomachLevel2DamageReduction.get();
        return EnchantLogicConfig.COMMON.BigStomachLevel3DamageReduction.get();
    }

    //播放音效
    private static void playBigStomachSound(LivingEntity entity, int level) {
        // The volume rises with level: 0.8 at level 1, 1.5 at level 2, 1.8 at level 3 and above.
        float volume = level <= 1 ? 0.8F : level == 2 ? 1.5F : 1.8F;
        entity.level().playSound(
                null,
                entity.getX(), entity.getY(), entity.getZ(),
                ModSoundEventsregister.DAWEIDAI.get(),
                SoundSource.PLAYERS,
                volume,
                1.0F);
    }
}
