/*
 * Handles a field-less client request to start The Killer on the server. handle queues the work
 * onto the server thread, and tryActivate then checks three things in turn: whether the effect is
 * already running, the enchantment total across armor, and the stored cooldown. Only when all pass
 * does runTheKiller write the timers into the player's persistent "more_enchantment" tag, apply
 * the effect and push visual and cooldown syncs. The level and cooldown refusals send visual event
 * 0, which refreshes the client state without starting a flash.
 */
package org.bririzo.more_enchantment.Network.TheKiller;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.network.CustomPayloadEvent;

import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;

public class C2SRequestKillerPacket {

    /**
     * Writes nothing because the packet has no fields; decode matches this by reading nothing and
     * returning a fresh instance.
     */
    public static void encode(C2SRequestKillerPacket msg, FriendlyByteBuf buf) {
    }

    public static C2SRequestKillerPacket decode(FriendlyByteBuf buf) {
        return new C2SRequestKillerPacket();
    }

    public static void handle(C2SRequestKillerPacket msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> {
            // getSender can return null, and such a request is dropped without a reply.
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            tryActivate(player);
        });
        // The packet is marked handled at once; the queued lambda runs later on the main thread.
        ctx.setPacketHandled(true);
    }

    private static void tryActivate(ServerPlayer player) {
        // 效果仍在持续时，按键不会让杀戮者重新开始一轮
        if (player.hasEffect(MobEffectRegister.THE_KILLER_EFFECT.getHolder().orElseThrow())) {
            return;
        }

        int totalLevel = getTotalKillerEnchantLevel(player);
        // Only totals from 15 to 19 pass. For example, four pieces at level 4 sum to 16 and
        // activate, while four pieces at level 5 sum to 20 and are refused like a total of 14.
        if (totalLevel < 15 || totalLevel == 20) {
            player.sendSystemMessage(Component.literal("\u95ba\u51aa\u59f5\u7ead\u5815\u5d23\u93b4\u6fc6\u0417 The Killer"), true);
            ModNetwork.syncKillerVisual(player, (byte) 0);
            return;
        }

        // If the compound is missing, an empty one comes back, and getInt then yields 0, so a
        // player with no stored data has no cooldown.
        CompoundTag tag = player.getPersistentData().getCompound("more_enchantment");
        int currentCooldown = tag.getInt("killer_cooldown");
        if (currentCooldown > 0) {
            player.sendSystemMessage(Component.literal("The Killer is on cooldown."), true);
            ModNetwork.syncKillerVisual(player, (byte) 0);
            return;
        }

        runTheKiller(player);
    }

    private static void runTheKiller(ServerPlayer player) {
        // A missing compound is returned detached, which is why the tag is put back under the same
        // key after it is filled.
        CompoundTag tag = player.getPersistentData().getCompound("more_enchantment");

        int stalkingDuration = OtherMiscEnchantConfig.COMMON.TheKillerDurationTicks.get();
        int cooldown = OtherMiscEnchantConfig.COMMON.TheKillerCooldown.get();

        // 这里明确定义窗口长度
        int killWindowDuration = 100;

        tag.putInt("killer_visual_time_left", stalkingDuration);
        tag.putInt("killer_visual_time_max", stalkingDuration);

        tag.putInt("killer_visual_window_left", killWindowDuration);
        tag.putInt("killer_visual_window_max", killWindowDuration);

        // The stored maximum is at least 1, so a configured cooldown of 0 still records 1 here
        // while killer_cooldown itself gets 0.
        tag.putInt("killer_visual_cooldown_max", Math.max(cooldown, 1));
        tag.putBoolean("killer_effect_killing", false);
        tag.putBoolean("ising", false);
        tag.putBoolean("killer_visual_last_active", true);

        // The cooldown starts counting at activation, alongside the effect rather than after it
        // ends.
        tag.putInt("killer_cooldown", cooldown);
        player.getPersistentData().put("more_enchantment", tag);

        // Amplifier 0 is given, which the receiving client turns into ascended = false; ambient
        // and particle flags are off and the icon is shown.
        player.addEffect(new MobEffectInstance(
                MobEffectRegister.THE_KILLER_EFFECT.getHolder().orElseThrow(),
                stalkingDuration,
                0,
                false,
                false,
                true
        ));

        // Event code 1 makes the client handler set startFlash.
        ModNetwork.syncKillerVisual(player, (byte) 1);
        ModNetwork.syncKillerCooldown(player);
    }

    private static int getTotalKillerEnchantLevel(ServerPlayer player) {
        int level = 0;
        for (ItemStack armorItem : player.getArmorSlots()) {
            // Each armor slot adds its own level of the enchantment, and empty slots add 0.
            level += EnchantmentHelper.getItemEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.THE_KILLER), armorItem);
        }
        return level;
    }
}
