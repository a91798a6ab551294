/*
 * Runs client tick work. Once per in-game day, at the configured time of day, a player with the
 * JUSTICE enchantment and no open screen is shown the Mobchoice screen and a message. The day
 * number is then stored so the screen is not shown again that day. On each client tick, the jump
 * key is swapped while the SLEEPING effect is active and restored afterwards. Clicks of the two
 * skill keys are turned into request packets to the server.
 */
package org.bririzo.more_enchantment.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bririzo.more_enchantment.Keying.MyKey;
import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.Network.TheKiller.C2SRequestKillerPacket;
import org.bririzo.more_enchantment.Network.timestop.C2SRequestTheWorldPacket;
import org.bririzo.more_enchantment.Screen.Mobchoice;
import org.bririzo.more_enchantment.client.killer.KillerKeyMappings;
import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;

@Mod.EventBusSubscriber(modid = "more_enchantment", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientFrostEvents {

    /**
     * Stores the day number on which the choice screen last opened.
     */
    private static final String LAST_JUSTICE_UI_DAY_KEY = "last_justice_ui_display";
    /**
     * Holds the player's own jump key while it is swapped; null means no swap is in place.
     */
    private static InputConstants.Key originalJumpKey;

    private ClientFrostEvents() {
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs once per tick, at the END phase, on the client level.
        if (event.phase != TickEvent.Phase.END || !event.level.isClientSide) return;

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // An open screen blocks this, so the choice screen never replaces one the player is using.
        if (player == null || minecraft.screen != null) return;

        // The time of day must match exactly: with a setting of 1000, day time 25000 triggers,
        // since 25000 % 24000 = 1000.
        if (event.level.getDayTime() % 24000L != EnchantLogicConfig.COMMON.JusticeTargetChooseTicks.get()) return;
        if (EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.JUSTICE), player) == 0) {
            return;
        }

        CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
        // Example: day time 25000 gives day 1.
        long currentDay = event.level.getDayTime() / 24000L;
        // Keeps the screen from opening a second time on the same day.
        if (modData.contains(LAST_JUSTICE_UI_DAY_KEY) && modData.getLong(LAST_JUSTICE_UI_DAY_KEY) == currentDay) {
            return;
        }

        modData.putLong(LAST_JUSTICE_UI_DAY_KEY, currentDay);
        player.getPersistentData().put("more_enchantment", modData);
        minecraft.setScreen(new Mobchoice());
        player.sendSystemMessage(Component.literal("请选择今天的正义目标。"));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null || minecraft.isPaused()) return;

        updateJumpKey(minecraft, player);

        // The while loops drain every queued click, sending one packet for each.
        while (MyKey.SKILL_KEY.consumeClick()) {
            ModNetwork.sendToServer(new C2SRequestTheWorldPacket());
        }
        while (KillerKeyMappings.KILLER_KEY.get().consumeClick()) {
            ModNetwork.sendToServer(new C2SRequestKillerPacket());
        }
    }

    private static void updateJumpKey(Minecraft minecraft, Player player) {
        KeyMapping jumpKey = minecraft.options.keyJump;

        // orElseThrow throws if the effect holder is not present.
        if (player.hasEffect(MobEffectRegister.SLEEPING.getHolder().orElseThrow())) {
            // The original key is saved only once, so the sleeping key is never saved over it.
            if (originalJumpKey == null) {
                originalJumpKey = jumpKey.getKey();
            }
            if (!jumpKey.getKey().equals(MyKey.SLEEPING_JUMP_KEY)) {
                jumpKey.setKey(MyKey.SLEEPING_JUMP_KEY);
                // resetMapping rebuilds the key lookup, so the new binding takes effect.
                KeyMapping.resetMapping();
            }
        } else if (originalJumpKey != null) {
            jumpKey.setKey(originalJumpKey);
            originalJumpKey = null;
            KeyMapping.resetMapping();
        }
    }
}
