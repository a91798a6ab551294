/*
 * Builds the mod's single network channel, registers twelve packet types on it, and offers send
 * helpers plus sync methods that push server-side player state to that player's client. register()
 * assigns ids from a counter in call order, so both sides must register the same packets in the
 * same order for ids to match. The sync methods read the player's persistent "more_enchantment"
 * compound, and syncPlayerClientData runs the justice, cooldown and killer-visual syncs together.
 */
package org.bririzo.more_enchantment.Network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

import org.bririzo.more_enchantment.Network.TheKiller.C2SRequestKillerPacket;
import org.bririzo.more_enchantment.Network.TheKiller.S2CKillerVisualPacket;
import org.bririzo.more_enchantment.Network.TheKiller.SyncKillerCooldown;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualStartS2CPacket;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualStopS2CPacket;
import org.bririzo.more_enchantment.Network.s2c.SourceVisualUpdateS2CPacket;
import org.bririzo.more_enchantment.Network.timestop.C2SRequestTheWorldPacket;
import org.bririzo.more_enchantment.Network.timestop.SyncMinecraftCooldown;
import org.bririzo.more_enchantment.Network.timestop.TimeStopEndS2CPacket;
import org.bririzo.more_enchantment.Network.timestop.TimeStopStartS2CPacket;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;

public class ModNetwork {
    private static final String PROTOCOL_VERSION = "2";
    /**
     * The version string is parsed to the integer 2, the form the channel builder takes; both
     * peers must agree on it.
     */
    public static final SimpleChannel CHANNEL = ChannelBuilder.named(ResourceLocation.fromNamespaceAndPath("more_enchantment", "main")).networkProtocolVersion(Integer.parseInt(PROTOCOL_VERSION)).simpleChannel();

    /**
     * Next message id; each registration takes the current value and increments it, so the first
     * packet gets 0 and the twelfth gets 11.
     */
    private static int packetId = 0;
    /**
     * Guards register() so a second call does not add the packets again with new ids.
     */
    private static boolean registered = false;

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        // SyncMobDataPacket decodes through its buffer constructor; every other packet here uses a
        // static decode method.
        CHANNEL.messageBuilder(SyncMobDataPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SyncMobDataPacket::encode)
                .decoder(SyncMobDataPacket::new)
                .consumerMainThread(SyncMobDataPacket::handle)
                .add();
        // Apart from the two request packets below, every packet from here on goes from server to
        // client.
        CHANNEL.messageBuilder(SourceVisualStartS2CPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SourceVisualStartS2CPacket::encode)
                .decoder(SourceVisualStartS2CPacket::decode)
                .consumerMainThread(SourceVisualStartS2CPacket::handle)
                .add();
        CHANNEL.messageBuilder(SourceVisualUpdateS2CPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SourceVisualUpdateS2CPacket::encode)
                .decoder(SourceVisualUpdateS2CPacket::decode)
                .consumerMainThread(SourceVisualUpdateS2CPacket::handle)
                .add();
        CHANNEL.messageBuilder(SourceVisualStopS2CPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SourceVisualStopS2CPacket::encode)
                .decoder(SourceVisualStopS2CPacket::decode)
                .consumerMainThread(SourceVisualStopS2CPacket::handle)
                .add();
        CHANNEL.messageBuilder(TimeStopStartS2CPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TimeStopStartS2CPacket::encode)
                .decoder(TimeStopStartS2CPacket::decode)
                .consumerMainThread(TimeStopStartS2CPacket::handle)
                .add();
        CHANNEL.messageBuilder(TimeStopEndS2CPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TimeStopEndS2CPacket::encode)
                .decoder(TimeStopEndS2CPacket::decode)
                .consumerMainThread(TimeStopEndS2CPacket::handle)
                .add();
        CHANNEL.messageBuilder(SyncMinecraftCooldown.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncMinecraftCooldown::encode)
                .decoder(SyncMinecraftCooldown::decode)
                .consumerMainThread(SyncMinecraftCooldown::handle)
                .add();
        CHANNEL.messageBuilder(SyncKillerCooldown.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncKillerCooldown::encode)
                .decoder(SyncKillerCooldown::decode)
                .consumerMainThread(SyncKillerCooldown::handle)
                .add();
        CHANNEL.messageBuilder(SyncJusticeGuiltPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncJusticeGuiltPacket::encode)
                .decoder(SyncJusticeGuiltPacket::decode)
                .consumerMainThread(SyncJusticeGuiltPacket::handle)
                .add();
        // Killer 相关
        CHANNEL.messageBuilder(C2SRequestKillerPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SRequestKillerPacket::encode)
                .decoder(C2SRequestKillerPacket::decode)
                .consumerMainThread(C2SRequestKillerPacket::handle)
                .add();
        // The World 相关
        CHANNEL.messageBuilder(C2SRequestTheWorldPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SRequestTheWorldPacket::encode)
                .decoder(C2SRequestTheWorldPacket::decode)
                .consumerMainThread(C2SRequestTheWorldPacket::handle)
                .add();
        CHANNEL.messageBuilder(S2CKillerVisualPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CKillerVisualPacket::encode)
                .decoder(S2CKillerVisualPacket::decode)
                .consumerMainThread(S2CKillerVisualPacket::handle)
                .add();
    }

    public static void sendToServer(Object packet) {
        CHANNEL.send(packet, PacketDistributor.SERVER.noArg());
    }

    public static void sendToPlayer(ServerPlayer player, Object packet) {
        CHANNEL.send(packet, PacketDistributor.PLAYER.with(player));
    }

    /**
     * TRACKING_ENTITY reaches players tracking the source; the second send covers the source
     * player itself.
     */
    public static void sendToTrackingAndSelf(ServerPlayer source, Object packet) {
        CHANNEL.send(packet, PacketDistributor.TRACKING_ENTITY.with(source));
        CHANNEL.send(packet, PacketDistributor.PLAYER.with(source));
    }
    /**
     * Same as sendToPlayer(ServerPlayer, Object) with the arguments swapped.
     */
    public static void sendToPlayer(Object message, ServerPlayer player) {
        CHANNEL.send(message, PacketDistributor.PLAYER.with(player));
    }
    public static void syncMinecraftCooldown(ServerPlayer player) {
        // Does nothing for null or client-side players.
        if (player == null || player.level().isClientSide()) return;

        // An absent compound or key reads as an empty tag and 0, so a player with no stored data
        // syncs a cooldown of 0.
        CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
        int cooldown = modData.getInt("minecraft_cooldown");

        sendToPlayer(player, new SyncMinecraftCooldown(cooldown));
    }

    /**
     * Same pattern as syncMinecraftCooldown, reading killer_cooldown instead.
     */
    public static void syncKillerCooldown(ServerPlayer player) {
        if (player == null || player.level().isClientSide()) return;

        CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
        int cooldown = modData.getInt("killer_cooldown");

        sendToPlayer(player, new SyncKillerCooldown(cooldown));
    }
    /**
     * Kept as an entry point; it sends the same full packet as syncJusticeData.
     */
    public static void syncJusticeGuilt(ServerPlayer player) {
        // redirect to full justice data sync (guilt plus selected target)
        syncJusticeData(player);
    }

    // 全量同步罪恶值与选中目标
    public static void syncJusticeData(ServerPlayer player) {
        // Unset values become 0 and empty strings; name and selected_mob_id are the keys
        // SyncMobDataPacket writes on the server.
        if (player == null || player.level().isClientSide()) return;

        CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
        int guilt = modData.getInt("justice_guilt");
        String targetName = modData.getString("name");
        String targetMobId = modData.getString("selected_mob_id");


        sendToPlayer(player, new SyncJusticeGuiltPacket(guilt, targetName, targetMobId));
    }

    public static void syncPlayerClientData(ServerPlayer player) {
        if (player == null || player.level().isClientSide()) return;

        // The guard here also covers syncKillerVisual, which expects a non-null server player.
        syncJusticeData(player);
        syncMinecraftCooldown(player);
        syncKillerCooldown(player);
        // 顺带同步一次当前视觉状态
        syncKillerVisual(player, (byte) 0);
    }
    /**
     * Builds a snapshot of the killer effect state from the live effect and stored counters and
     * sends it only to that player; eventType passes through unchanged, and syncPlayerClientData
     * uses 0.
     */
    public static void syncKillerVisual(ServerPlayer player, byte eventType) {
        var data = player.getPersistentData().getCompound("more_enchantment");

        boolean active = false;
        int amplifier = 0;
        // orElseThrow fails if the effect has no registry holder; without the effect on the
        // player, active stays false and amplifier 0.
        MobEffectInstance effect = player.getEffect(MobEffectRegister.THE_KILLER_EFFECT.getHolder().orElseThrow());
        if (effect != null) {
            active = true;
            amplifier = effect.getAmplifier();
        }

        boolean killing = data.getBoolean("killer_effect_killing");

        int timeLeft = data.getInt("killer_visual_time_left");
        int timeMax = data.getInt("killer_visual_time_max");
        // Each max falls back only when it is 0 or negative, and then never below the remaining
        // value: timeLeft 40 with no stored max gives 40, timeLeft 0 gives 1.
        if (timeMax <= 0) timeMax = Math.max(timeLeft, 1);

        int cooldownLeft = data.getInt("killer_cooldown");
        int cooldownMax = data.getInt("killer_visual_cooldown_max");
        // Fallback floor is 1000: cooldownLeft 300 gives 1000, 1500 gives 1500.
        if (cooldownMax <= 0) cooldownMax = Math.max(cooldownLeft, 1000);

        int windowLeft = data.getInt("killer_visual_window_left");
        int windowMax = data.getInt("killer_visual_window_max");
        // Fallback floor is 100: windowLeft 60 gives 100, 250 gives 250.
        if (windowMax <= 0) windowMax = Math.max(windowLeft, 100);

        // Sent straight on the channel to this player only, the same target sendToPlayer uses.
        CHANNEL.send(
                new S2CKillerVisualPacket(active, killing, amplifier, timeLeft, timeMax, cooldownLeft, cooldownMax, windowLeft, windowMax, eventType),
                PacketDistributor.PLAYER.with(player)
        );
    }


}
