/*
 * Registers key mappings on the client mod event bus: the killer key, which defaults to F and is
 * active only in game, and every mapping returned by MyKey.getKeyMappings(). The killer mapping is
 * held lazily, so it is built on the first get(), which registration triggers.
 */
package org.bririzo.more_enchantment.client.killer;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bririzo.more_enchantment.Keying.MyKey;

@Mod.EventBusSubscriber(
        modid = "more_enchantment",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD
)
public class KillerKeyMappings {

    public static final Lazy<KeyMapping> KILLER_KEY = Lazy.of(() -> new KeyMapping(
            "key.more_enchantment.the_killer",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_F,
            "key.categories.more_enchantment"
    ));

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(KILLER_KEY.get());
        MyKey.getKeyMappings().forEach(event::register);
    }
}
