// Stand-in for Minecraft's Attributes (not the real one): only what this mod calls.
package net.minecraft.world.entity.ai.attributes;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 1.0D, 1024.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", 0.0D, 1024.0D);
    public static final Holder<Attribute> FLYING_SPEED = register("generic.flying_speed", 0.0D, 1024.0D);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 0.0D, 2048.0D);
    public static final Holder<Attribute> ATTACK_SPEED = register("generic.attack_speed", 0.0D, 1024.0D);

    private Attributes() {
    }

    /**
     * Attributes here carry only a range and no default value, unlike the game's ranged
     * attributes. Each base value comes from whoever builds the AttributeInstance.
     */
    private static Holder<Attribute> register(String name, double min, double max) {
        return BuiltInRegistries.ATTRIBUTE.register(ResourceLocation.withDefaultNamespace(name),
                new Attribute("attribute.name." + name, min, max));
    }
}
