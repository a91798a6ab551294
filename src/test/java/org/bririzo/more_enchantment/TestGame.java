package org.bririzo.more_enchantment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.bririzo.more_enchantment.enchant.ModEnchantRegister;

/** The mod loaded by the stand-in host, a fresh server with one player "Steve", and a client joined to him. */
public final class TestGame {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;

    private TestGame() {
        ModLoader.loadMods(Dist.CLIENT);
        server = new MinecraftServer();
        level = server.overworld();
        player = server.getPlayerList().placeNewPlayer("Steve");
        client = Minecraft.start(player);
    }

    public static TestGame start() {
        return new TestGame();
    }

    /** One server tick, then one client tick, n times. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            client.tick();
        }
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.moveTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    public Holder<Enchantment> enchantment(ResourceKey<Enchantment> key) {
        return ModEnchantRegister.holder(level, key);
    }

    public ItemStack enchanted(Item item, ResourceKey<Enchantment> key, int enchantmentLevel) {
        ItemStack stack = new ItemStack(item);
        stack.enchant(enchantment(key), enchantmentLevel);
        return stack;
    }

    /** The texts of the chat and action-bar messages the server sent this player. */
    public static List<String> messages(ServerPlayer player) {
        List<String> texts = new ArrayList<>();
        for (Object packet : player.connection.sent()) {
            if (packet instanceof ClientboundSystemChatPacket chat) {
                texts.add(chat.content().getString());
            }
        }
        return texts;
    }

    /** The ids of the sounds the server sent this player. */
    public static List<String> sounds(ServerPlayer player) {
        List<String> ids = new ArrayList<>();
        for (Object packet : player.connection.sent()) {
            if (packet instanceof ClientboundSoundPacket sound) {
                ids.add(sound.getSound().value().getLocation().toString());
            }
        }
        return ids;
    }

    /** The messages of one type the server sent this player. */
    public static <T> List<T> sent(ServerPlayer player, Class<T> type) {
        return player.connection.sent().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
