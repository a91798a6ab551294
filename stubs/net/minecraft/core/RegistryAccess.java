// Stand-in for Minecraft's RegistryAccess (not the real one): only what this mod calls.
package net.minecraft.core;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/** The registries a server loaded from data packs, looked up by registry key. */
public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    public RegistryAccess(Registry<?>... loaded) {
        for (Registry<?> registry : loaded) {
            registries.put(registry.getRegistryKey(), registry);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
        Registry<?> registry = registries.get(registryKey);
        if (registry == null) {
            registry = net.minecraft.core.registries.BuiltInRegistries.byKey((ResourceKey) registryKey);
        }
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + registryKey);
        }
        return (HolderLookup.RegistryLookup<T>) registry;
    }
}
