// Stand-in for Forge's ConfigTracker (not the real one): only what this mod calls.
package net.minecraftforge.fml.config;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    public void trackConfig(ModConfig config) {
        Set<ModConfig> set = configSets.computeIfAbsent(config.getType(), t -> new LinkedHashSet<>());
        if (set.stream().anyMatch(c -> c.getFileName().equals(config.getFileName()))) {
            throw new RuntimeException("Config conflict detected: " + config.getFileName());
        }
        set.add(config);
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        return configSets;
    }
}
