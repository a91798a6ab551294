/*
 * Two handlers draw on the chat overlay and skip drawing while the time-stop client state is
 * active. The first draws a clock at the top right. When the main hand holds a sword with JUSTICE,
 * it also draws guilt and target lines beneath the clock. The second draws the skill cooldown at
 * the top left, only when the player's MINECRAFT_THE_WORLD level is exactly 3 and the player is
 * crouching. Both read from the persistent tag that the client packet handlers fill. A helper sums
 * one enchantment's level across armor slots.
 */
package org.bririzo.more_enchantment.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bririzo.more_enchantment.client.timestop.TimeStopClientState;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;

@Mod.EventBusSubscriber(modid = "more_enchantment", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientGuiEvents {

    //冷却计算
    private static final String MINECRAFT_COOLDOWN = "minecraft_cooldown";
    /**
     * These keys must match the strings the client packet handlers write.
     */
    private static final String KILLER_COOLDOWN = "killer_cooldown";
    private static final String JUSTICE_GUILT = "justice_guilt";
    private static final String JUSTICE_TARGET_NAME = "justice_target_name";

    //UI
    @SubscribeEvent
    public static void onRenderGui(CustomizeGuiOverlayEvent.Chat event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            return;
        }
        if(TimeStopClientState.isActive()) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();

        long time = mc.level.getDayTime() % 24000;

        String displayText = "§6§7 (" + formatTime(time) + ")";

        // The clock box starts 100 scaled pixels from the right edge and spans 100 pixels (x-5 to
        // x+95).
        int x = event.getWindow().getGuiScaledWidth() - 100;
        int y = 10;

        // 0x80000000 is half-transparent black in ARGB.
        guiGraphics.fill(x - 5, y - 2, x + 95, y + 10, 0x80000000);

        guiGraphics.drawString(mc.font, displayText, x, y, 0xFFFFFF);

        ItemStack heldItem = mc.player.getMainHandItem();

// 1. 先判断手持物品 → 直接拿到等级
        int level = 0;
        // Only the held item is checked, and only if it is a sword; JUSTICE on other equipment
        // shows no guilt line.
        if (heldItem.getItem() instanceof SwordItem) {
            level = EnchantmentHelper.getItemEnchantmentLevel(ModEnchantRegister.holder(mc.level,ModEnchantRegister.JUSTICE),heldItem);
        }
        CompoundTag modData = mc.player.getPersistentData().getCompound("more_enchantment");

// 2. 渲染
        if (level > 0) {
            String guiltText = "愧疚值：" + modData.getInt(JUSTICE_GUILT);
            int x2 = event.getWindow().getGuiScaledWidth() - 100;
            int y2 = y + 15;

            int textWidth = mc.font.width(guiltText);
            guiGraphics.fill(x2 - 2, y2 - 2, x2 + textWidth + 2, y2 + 10, 0x80000000);
            guiGraphics.drawString(mc.font, guiltText, x2, y2, 0xFFFFFF);

            // getString returns an empty string for a missing key, so the blank check hides the
            // target line.
            String targetName = modData.getString(JUSTICE_TARGET_NAME);
            if (!targetName.isBlank()) {
                String targetText = "正义：" + targetName;
                int y3 = y2 + 12;
                textWidth = mc.font.width(targetText);
                guiGraphics.fill(x2 - 2, y3 - 2, x2 + textWidth + 2, y3 + 10, 0x80000000);
                guiGraphics.drawString(mc.font, targetText, x2, y3, 0xFFFFFF);
            }
        }
    }

    //技能冷却显示
    @SubscribeEvent
    public static void onRenderGuiCooldown(CustomizeGuiOverlayEvent.Chat event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if(TimeStopClientState.isActive())return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        Player player = mc.player;

        CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
        // Nothing is drawn until a cooldown value has been received.
        if (!modData.contains(MINECRAFT_COOLDOWN)) return;
        int theWorldLevel = EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.MINECRAFT_THE_WORLD),player);
        if(theWorldLevel != 3 || !player.isCrouching()) return;
        int cooldown = modData.getInt(MINECRAFT_COOLDOWN);

        // Ticks are divided by 20 to give seconds: 130 ticks shows 6.5.
        double seconds = cooldown / 20.0;
        String text = "我的世间技能冷却" + String.format("%.1f", seconds) + "秒";
        // Zero or one tick left (under 0.1 s) shows as ready.
        if (seconds < 0.1) text = "准备就绪";

        int x = 10;
        int y = 10;

        int textWidth = mc.font.width(text);
        guiGraphics.fill(x - 2, y - 2, x + textWidth + 2, y + 10, 0x80000000);
        guiGraphics.drawString(mc.font, text, x, y, 0xFFFFFF);
    }


    //时钟
    private static String formatTime(long ticks) {
        // Tick 0 is 6:00, so hours run from 6 to 29: 13500 gives 19:30, shown as 7:30 PM, and
        // 23999 gives 29, shown as 5:59 AM.
        int hours = (int) (ticks / 1000) + 6;
        int minutes = (int) ((ticks % 1000) * 60 / 1000);

        boolean isPM = hours >= 12 && hours < 24;
        // Hour 24 (ticks 18000–18999) is shown as 0, so midnight reads "0:xx AM" and not 12.
        if (hours == 24) {
            hours = 0;
        } else {
            hours = hours % 12;
            if (hours == 0) hours = 12;
        }

        return String.format("%d:%02d %s", hours, minutes, isPM ? "PM" : "AM");
    }



    //---------------------------------------逻辑计算-----------------------------------------
    //四件衣服附魔总和
    public static int getTotalArmorEnchantLevel(LivingEntity player, Holder<Enchantment> targetEnchant) {
        // Example: levels 2, 1, 0 and 3 on the armor pieces give 6.
        int totalLevel = 0;
        for (ItemStack armorStack : player.getArmorSlots()) {
            totalLevel += EnchantmentHelper.getItemEnchantmentLevel(targetEnchant, armorStack);
        }
        return totalLevel;
    }


}
