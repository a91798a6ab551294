/*
 * Mod entry point that Forge constructs with its loading context. It attaches the deferred
 * registers for mob effects, items, the creative tab and sounds to the mod event bus. It registers
 * three COMMON config specs, each under its own file name, sets up the mod's network channel, and
 * adds two mod-bus listeners handled by FrostEnchantmentHandler. Everything happens inside the
 * constructor, because deferred registers must be on the mod bus before the registry events fire.
 */
package org.bririzo.more_enchantment;

import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.bririzo.more_enchantment.ModSounds.ModSoundEventsregister;
import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.config.TimeSlowConfig;
import org.bririzo.more_enchantment.creativeTab.creativetabs;
import org.bririzo.more_enchantment.items.ModItemRegister;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;

@Mod("more_enchantment")
public class MoreEnchantment {
    public MoreEnchantment(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();
        // Each register call only hooks a deferred register to the bus, and the entries are
        // created when the bus later posts its registry events.
        MobEffectRegister.MOB_EFFECT_DEFERRED_REGISTERS.register(modBus);
        ModItemRegister.BOOKS.register(modBus);
        creativetabs.MORE_ENCHANTMENTS.register(modBus);
        ModSoundEventsregister.register(modBus);

        // COMMON configs load on both client and server, and the distinct file names keep the
        // three specs in separate TOML files.
        context.registerConfig(ModConfig.Type.COMMON, EnchantLogicConfig.SPEC, "more_enchantment-logic.toml");
        context.registerConfig(ModConfig.Type.COMMON, OtherMiscEnchantConfig.SPEC, "more_enchantment-misc.toml");
        context.registerConfig(ModConfig.Type.COMMON, TimeSlowConfig.SPEC, "more_enchantment-time_slow.toml");

        ModNetwork.register();
        // Both events are posted on the mod bus, while FrostEnchantmentHandler subscribes on the Forge bus.
        modBus.addListener(EventPriority.NORMAL, false, GatherDataEvent.class, FrostEnchantmentHandler::gatherData);
        modBus.addListener(EventPriority.NORMAL, false, RegisterCapabilitiesEvent.class, FrostEnchantmentHandler::registerCapabilities);
    }
}
