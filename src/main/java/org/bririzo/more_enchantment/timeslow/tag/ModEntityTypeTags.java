/*
 * Defines the entity type tag more_enchantment:time_slow_immune. The default target filter rejects
 * entity types in this tag before any config check, so membership overrides every affect switch.
 */
package org.bririzo.more_enchantment.timeslow.tag;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class ModEntityTypeTags {
    public static final TagKey<EntityType<?>> TIME_SLOW_IMMUNE =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("more_enchantment", "time_slow_immune"));

    private ModEntityTypeTags() {
    }
}
