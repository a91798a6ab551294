/*
 * Registers the mod's sound events through one deferred register in the more_enchantment
 * namespace; each static field calls registerSoundEvent, whose name is both the registry name and
 * the sound id path, and register(eventBus) attaches the register so the entries are created
 * during registration.
 */
package org.bririzo.more_enchantment.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSoundEventsregister {
    /**
     * Declared before the sound fields because static initializers run top to bottom and
     * registerSoundEvent needs this register to exist.
     */
    public static final DeferredRegister<SoundEvent> MOBSOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "more_enchantment");

    public static final RegistryObject<SoundEvent> END_SOUND = registerSoundEvent("end_sound");

    public static final RegistryObject<SoundEvent> SLOW_END = registerSoundEvent("slow_time_end");
    public static final RegistryObject<SoundEvent> SLOW_START = registerSoundEvent("slow_time_start");
    public static final RegistryObject<SoundEvent> TIME_STOP_END = registerSoundEvent("time_stop_end");
    public static final RegistryObject<SoundEvent> TIME_STOP_START = registerSoundEvent("time_stop_start");
    public static final RegistryObject<SoundEvent> THE_WORLD = registerSoundEvent("the_world");

    public static final RegistryObject<SoundEvent> WEIZHENZHU = registerSoundEvent("weizhenzhu");
    /**
     * The registry name comes from the string, not the field name, so this entry is bigstomach.
     */
    public static final RegistryObject<SoundEvent> DAWEIDAI = registerSoundEvent("bigstomach");
    public static final RegistryObject<SoundEvent> JIANFEI = registerSoundEvent("jianfei");

    private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("more_enchantment", name);
        return MOBSOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    public static void register(IEventBus eventBus){
        MOBSOUNDS.register(eventBus);
    }
}
