// Stand-in for Forge's ModLoader (not the real one): only what this mod calls.
package net.minecraftforge.fml;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.server.Bootstrap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.ClassPathResources;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the one mod found beside META-INF/mods.toml: builds its @Mod class with a loading context,
 * registers its @Mod.EventBusSubscriber classes on the bus they name (client-only ones only with a
 * client), then posts registration and capability registration on the mod bus.
 */
public final class ModLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static IEventBus modBus;
    private static String modId;
    private static Object modInstance;

    private ModLoader() {
    }

    /**
     * Forge loads every mod in its loading list and runs staged setup events such as
     * FMLCommonSetupEvent. This stub builds only the mod whose modId is found first in mods.toml.
     * On the mod bus it posts only RegisterEvent, once per built-in registry, and then
     * RegisterCapabilitiesEvent.
     */
    public static synchronized void loadMods(Dist dist) {
        if (modBus != null) {
            if (FMLEnvironment.dist != dist) {
                throw new IllegalStateException("Mods were already loaded for " + FMLEnvironment.dist);
            }
            return;
        }
        FMLEnvironment.dist = dist;
        Bootstrap.bootStrap();
        // Forge parses mods.toml as TOML and reads each mods entry. This stub takes the first text
        // anywhere in the file that matches modId = "...", including text inside comments or other
        // tables.
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(ClassPathResources.read(MODS_TOML));
        if (!id.find()) {
            throw new IllegalStateException("mods.toml names no modId");
        }
        modId = id.group(1);
        modBus = new EventBus();

        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : ClassPathResources.classesBeside(MODS_TOML)) {
            Class<?> type = load(name);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                modClass = type;
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && List.of(subscriber.value()).contains(dist)) {
                subscribers.add(type);
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
        }
        modInstance = construct(modClass);
        for (Class<?> subscriber : subscribers) {
            Mod.EventBusSubscriber.Bus bus = subscriber.getAnnotation(Mod.EventBusSubscriber.class).bus();
            (bus == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
        }
        for (Registry<?> registry : BuiltInRegistries.all()) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterCapabilitiesEvent());
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object construct(Class<?> modClass) {
        try {
            for (Constructor<?> constructor : modClass.getConstructors()) {
                if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                    return constructor.newInstance(new FMLJavaModLoadingContext(modId, modBus));
                }
            }
            return modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to build mod " + modId, e);
        }
    }

    public static IEventBus modBus() {
        if (modBus == null) {
            throw new IllegalStateException("No mod loaded");
        }
        return modBus;
    }

    public static Object modInstance() {
        return modInstance;
    }

    /** A data run: posts GatherDataEvent on the mod bus and writes what the providers produce. */
    public static void runData(Path output) throws IOException {
        DataGenerator generator = new DataGenerator(new PackOutput(output));
        modBus().post(new GatherDataEvent(generator, true));
        generator.run();
    }
}
