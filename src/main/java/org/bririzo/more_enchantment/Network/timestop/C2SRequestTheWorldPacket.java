/*
 * Handles a client's empty request to trigger the time-stop ability. On the server thread it
 * checks that the sender's enchantment level for MINECRAFT_THE_WORLD is exactly 3, then reads a
 * cooldown from the player's persistent "more_enchantment" compound. It then either refuses with
 * an action-bar message or calls MobEffectAchieve.The_World. A successful activation clears the
 * prepare flag and stores the configured cooldown, and both outcomes push the cooldown to the
 * client through ModNetwork.syncMinecraftCooldown.
 */
package org.bririzo.more_enchantment.Network.timestop;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.network.CustomPayloadEvent;

import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.enchant.MobEffectAchieve;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;

public class C2SRequestTheWorldPacket {
    private static final String TIME_COOLDOWN_KEY = "minecraft_cooldown";
    private static final String PREPARE_KEY = "prepare";

    /**
     * The packet carries no data, so nothing is written and decode just builds a new empty
     * instance.
     */
    public static void encode(C2SRequestTheWorldPacket msg, FriendlyByteBuf buf) {}

    public static C2SRequestTheWorldPacket decode(FriendlyByteBuf buf) {
        return new C2SRequestTheWorldPacket();
    }

    public static void handle(C2SRequestTheWorldPacket msg, CustomPayloadEvent.Context ctx) {
        // The work is queued onto the server main thread before player data is touched; getSender
        // returns null for a packet not sent by a player, hence the early return.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            tryActivate(player);
        });
        ctx.setPacketHandled(true);
    }

    private static void tryActivate(ServerPlayer player) {
        int level = EnchantmentHelper.getEnchantmentLevel(
                ModEnchantRegister.holder(player.level(), ModEnchantRegister.MINECRAFT_THE_WORLD),
                player
        );
        // Only level 3 exactly activates; level 1, level 2 or any other value makes the request do
        // nothing, not even a cooldown sync.
        if (level != 3) return;

        CompoundTag data = player.getPersistentData().getCompound("more_enchantment");
        int cooldown = data.getInt(TIME_COOLDOWN_KEY);

        if (cooldown > 0) {
            // The true flag puts the message on the action bar, and the resync keeps the client's
            // cooldown display equal to the server's value.
            player.sendSystemMessage(Component.literal("\u6d63\u72b5\u6b91\u6d93\u682d\u68ff\u6769\u6a3b\u75c5\u93c8\u590a\u566f\u6fb6\u56e7\u30bd"), true);
            ModNetwork.syncMinecraftCooldown(player);
            return;
        }

        // 直接激活 ZA WARUDO
        if (MobEffectAchieve.The_World(player)) {
            data.putBoolean(PREPARE_KEY, false);
            data.putInt(TIME_COOLDOWN_KEY, OtherMiscEnchantConfig.COMMON.TheMinecraftCooldown.get());
        }

        // getCompound hands back a fresh compound when the key is missing, so writing it back
        // makes sure the new values land in the player's data.
        player.getPersistentData().put("more_enchantment", data);
        ModNetwork.syncMinecraftCooldown(player);
    }
}
