// Stand-in for Minecraft's EntityType (not the real one): only what this mod calls.
package net.minecraft.world.entity;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/** An entity type: how to build one, its category, size and (for living ones) default attributes. */
public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /**
     * Only the types listed here exist in this stub; Minecraft registers many more.
     */
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, attributes(20, 0.23, 3));
    /**
     * Skeleton, creeper, spider, witch, blaze and the pig, sheep, chicken, horse and rabbit types
     * are bare Monster or Animal subclasses with no behaviour of their own, unlike Minecraft's
     * dedicated classes.
     */
    public static final EntityType<Monster> SKELETON = register("skeleton", (t, l) -> new Monster(t, l) {
    }, MobCategory.MONSTER, 0.6F, 1.99F, attributes(20, 0.25, 2));
    public static final EntityType<Monster> CREEPER = register("creeper", (t, l) -> new Monster(t, l) {
    }, MobCategory.MONSTER, 0.6F, 1.7F, attributes(20, 0.25, 2));
    public static final EntityType<Monster> SPIDER = register("spider", (t, l) -> new Monster(t, l) {
    }, MobCategory.MONSTER, 1.4F, 0.9F, attributes(16, 0.3, 2));
    public static final EntityType<Monster> WITCH = register("witch", (t, l) -> new Monster(t, l) {
    }, MobCategory.MONSTER, 0.6F, 1.95F, attributes(26, 0.25, 2));
    public static final EntityType<Monster> BLAZE = register("blaze", (t, l) -> new Monster(t, l) {
    }, MobCategory.MONSTER, 0.6F, 1.8F, attributes(20, 0.23, 6));
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", EnderMan::new, MobCategory.MONSTER, 0.6F, 2.9F, attributes(40, 0.3, 7));
    public static final EntityType<Ghast> GHAST = register("ghast", Ghast::new, MobCategory.MONSTER, 4.0F, 4.0F, attributes(10, 0.7, 2));
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F, attributes(300, 0.6, 2));
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN = register("elder_guardian", ElderGuardian::new, MobCategory.MONSTER, 2.0F, 2.0F, attributes(80, 0.3, 8));
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F, attributes(200, 0.7, 2));
    public static final EntityType<Cow> COW = register("cow", Cow::new, MobCategory.CREATURE, 0.9F, 1.4F, attributes(10, 0.2, 2));
    public static final EntityType<Animal> PIG = register("pig", (t, l) -> new Animal(t, l) {
    }, MobCategory.CREATURE, 0.9F, 0.9F, attributes(10, 0.25, 2));
    public static final EntityType<Animal> SHEEP = register("sheep", (t, l) -> new Animal(t, l) {
    }, MobCategory.CREATURE, 0.9F, 1.3F, attributes(8, 0.23, 2));
    public static final EntityType<Animal> CHICKEN = register("chicken", (t, l) -> new Animal(t, l) {
    }, MobCategory.CREATURE, 0.4F, 0.7F, attributes(4, 0.25, 2));
    public static final EntityType<Animal> HORSE = register("horse", (t, l) -> new Animal(t, l) {
    }, MobCategory.CREATURE, 1.4F, 1.6F, attributes(25, 0.225, 2));
    public static final EntityType<Animal> RABBIT = register("rabbit", (t, l) -> new Animal(t, l) {
    }, MobCategory.CREATURE, 0.4F, 0.5F, attributes(3, 0.3, 2));
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, attributes(8, 0.3, 4));
    public static final EntityType<Squid> SQUID = register("squid", Squid::new, MobCategory.WATER_CREATURE, 0.8F, 0.8F, attributes(10, 0.7, 2));
    public static final EntityType<Bat> BAT = register("bat", Bat::new, MobCategory.AMBIENT, 0.5F, 0.9F, attributes(6, 0.7, 2));
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F, playerAttributes());
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F, Map.of());
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, Map.of());
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5F, 0.5F, Map.of());
    public static final EntityType<PrimedTnt> TNT = register("tnt", PrimedTnt::new, MobCategory.MISC, 0.98F, 0.98F, Map.of());
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F, Map.of());
    public static final EntityType<EndCrystal> END_CRYSTAL = register("end_crystal", EndCrystal::new, MobCategory.MISC, 2.0F, 2.0F, Map.of());

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final Map<Holder<Attribute>, Double> defaultAttributes;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, Map<Holder<Attribute>, Double> defaultAttributes) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.defaultAttributes = defaultAttributes;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, MobCategory category,
                                                             float width, float height, Map<Holder<Attribute>, Double> attributes) {
        EntityType<T> type = new EntityType<>(factory, category, width, height, attributes);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    private static Map<Holder<Attribute>, Double> attributes(double maxHealth, double speed, double attack) {
        Map<Holder<Attribute>, Double> map = new LinkedHashMap<>();
        map.put(Attributes.MAX_HEALTH, maxHealth);
        map.put(Attributes.MOVEMENT_SPEED, speed);
        map.put(Attributes.ATTACK_DAMAGE, attack);
        return map;
    }

    private static Map<Holder<Attribute>, Double> playerAttributes() {
        Map<Holder<Attribute>, Double> map = attributes(20, 0.1, 1);
        map.put(Attributes.ATTACK_SPEED, 4.0D);
        return map;
    }

    /** A new entity of this type, not yet added to the level; null for players. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return BuiltInRegistries.ENTITY_TYPE.isInTag(tag, this);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Minecraft keeps default attributes in a separate DefaultAttributes table, not on the entity
     * type; here each type carries its own map, which LivingEntity copies when it is constructed.
     */
    public Map<Holder<Attribute>, Double> getDefaultAttributes() {
        return defaultAttributes;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
