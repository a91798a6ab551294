/*
 * Loads the mods for the client dist, starts a server with an overworld and a player named Steve,
 * and attaches a client to him. Steve then holds an iron sword with Only The Result at level 2,
 * and a zombie and a cow with 100 max health are spawned on either side of him. Steve hits the
 * zombie and then the cow, and the program prints health and alive state, Steve's health on the
 * server and on the client, his effect count and the HUD strings. Each step is followed by three
 * paired server and client ticks, so spawns, hits and their syncing are processed before anything
 * is read.
 */
package example;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.bririzo.more_enchantment.enchant.ModEnchantRegister;

/**
 * Boots the stand-in game with the mod and a client, gives a player a sword enchanted Only The
 * Result II, lets the player hit a zombie and then a cow of 100 max health, and prints what the
 * mod did.
 */
public class OnlyTheResultExample {
    public static void main(String[] args) {
        // Mods load before the server is built, so the mod's registrations and listeners exist
        // when the level and items are created.
        ModLoader.loadMods(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Steve");
        Minecraft client = Minecraft.start(player);

        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // holder looks up the enchantment key through the level's registries, and level 2 is the
        // "II" printed below.
        sword.enchant(ModEnchantRegister.holder(level, ModEnchantRegister.ONLY_THE_RESULT), 2);
        player.setItemSlot(EquipmentSlot.MAINHAND, sword);

        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(2.0D, 0.0D, 0.0D, 0.0F, 0.0F);
        level.addFreshEntity(zombie);
        Cow cow = EntityType.COW.create(level);
        // Max health is raised on the attribute first because setHealth clamps to max health, so
        // 100 would not stick in the other order.
        cow.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0D);
        cow.setHealth(100.0F);
        cow.moveTo(-2.0D, 0.0D, 0.0D, 0.0F, 0.0F);
        level.addFreshEntity(cow);
        // These ticks let the two new entities be processed before the first print reads them.
        tick(server, client, 3);

        System.out.println("Steve holds an iron sword with Only The Result II (max health " + player.getMaxHealth() + ").");
        System.out.println("Zombie (max health " + zombie.getMaxHealth() + ") health before the hit: " + zombie.getHealth());
        player.attack(zombie);
        tick(server, client, 3);
        System.out.println("Zombie health after the hit: " + zombie.getHealth() + ", alive: " + zombie.isAlive());

        System.out.println("Cow (max health " + cow.getMaxHealth() + ") health before the hit: " + cow.getHealth());
        player.attack(cow);
        tick(server, client, 3);
        // client.player is the client's own copy of Steve, so comparing it with the server value
        // shows whether the health change reached the client.
        System.out.println("Cow health after the hit: " + cow.getHealth() + "; Steve's health: " + player.getHealth()
                + " (the client sees " + client.player.getHealth() + ")");
        System.out.println("Steve's effects: " + player.getActiveEffects().size());
        System.out.println("HUD: " + client.renderFrame().strings());
        server.halt();
    }

    /**
     * The server ticks before the client in each round, so the client can take in what the server
     * sent in that same round.
     */
    private static void tick(MinecraftServer server, Minecraft client, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            client.tick();
        }
    }
}
