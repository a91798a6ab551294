// Stand-in for Minecraft's MinecraftServer (not the real one): only what this mod calls.
package net.minecraft.server;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.loading.ClassPathResources;

/**
 * The server: loads the data packs on the class path (data/<ns>/enchantment/*.json into the
 * enchantment registry, data/<ns>/tags/entity_type/*.json as entity-type tags), holds the
 * overworld and the nether, and ticks: queued packets first, then ServerTickEvent around
 * LevelTickEvent and each level's tick.
 */
public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer() {
        Bootstrap.bootStrap();
        registryAccess = new RegistryAccess(loadEnchantments());
        bindEntityTypeTags();
        // Only the overworld and the nether are created, so getLevel gives null for any other key,
        // such as the end, which the game also loads.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, registryAccess));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, registryAccess));
    }

    private static Registry<Enchantment> loadEnchantments() {
        Registry<Enchantment> registry = new Registry<>(Registries.ENCHANTMENT);
        for (String name : ClassPathResources.list("data")) {
            String[] parts = name.split("/");
            // Enchantment files in subfolders are skipped, whereas the game loads them with the
            // subfolder in the id.
            if (parts.length == 4 && parts[2].equals("enchantment") && name.endsWith(".json")) {
                // Only max_level and slots are read; the game's codec reads the full enchantment
                // definition.
                JsonObject json = JsonParser.parseString(ClassPathResources.read(name)).getAsJsonObject();
                List<EquipmentSlotGroup> slots = new ArrayList<>();
                json.getAsJsonArray("slots").forEach(slot -> slots.add(EquipmentSlotGroup.bySerializedName(slot.getAsString())));
                registry.register(ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5)),
                        new Enchantment(json.get("max_level").getAsInt(), slots));
            }
        }
        return registry;
    }

    private static void bindEntityTypeTags() {
        Map<TagKey<EntityType<?>>, List<EntityType<?>>> tags = new HashMap<>();
        for (String name : ClassPathResources.list("data")) {
            String[] parts = name.split("/");
            if (parts.length == 5 && parts[2].equals("tags") && parts[3].equals("entity_type") && name.endsWith(".json")) {
                TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE,
                        ResourceLocation.fromNamespaceAndPath(parts[1], parts[4].substring(0, parts[4].length() - 5)));
                List<EntityType<?>> values = tags.computeIfAbsent(tag, t -> new ArrayList<>());
                // Entries must be plain id strings: a #tag reference or an object entry, both
                // accepted by the game, makes this throw.
                for (JsonElement value : JsonParser.parseString(ClassPathResources.read(name)).getAsJsonObject().getAsJsonArray("values")) {
                    EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(value.getAsString()));
                    // An unknown id is silently dropped, while the game fails to load a tag with a
                    // missing required entry.
                    if (type != null) {
                        values.add(type);
                    }
                }
            }
        }
        BuiltInRegistries.ENTITY_TYPE.bindTags(tags);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Runs the task on the server thread at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Stops the server: ServerStoppingEvent, players logged out, levels unloaded. */
    public void halt() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (var player : playerList.getPlayers()) {
            playerList.remove(player);
        }
        for (ServerLevel level : Set.copyOf(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
    }
}
