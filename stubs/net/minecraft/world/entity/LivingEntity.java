// Stand-in for Minecraft's LivingEntity (not the real one): only what this mod calls.
package net.minecraft.world.entity;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

/** Health, attributes, effects, equipment, item use and the hurt/death events. */
public abstract class LivingEntity extends Entity {
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    private static final int EAT_DURATION = 32;

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    protected boolean jumping;
    public int hurtTime;
    public int hurtDuration;
    public int swingTime;
    public boolean swinging;
    public float yHeadRot;
    public float yHeadRotO;
    public float yBodyRot;
    public float yBodyRotO;
    public float attackAnim;
    public float oAttackAnim;
    public float xxa;
    public float yya;
    public float zza;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.getDefaultAttributes().forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        }
        return instance.getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    /**
     * Forge's LivingHealEvent is not posted here, so listeners cannot change or cancel healing as
     * they can in Minecraft with Forge.
     */
    public void heal(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public DamageSources damageSources() {
        return level().damageSources();
    }

    /** Posts LivingAttackEvent, then LivingHurtEvent (whose amount counts), and dies at 0 health. */
    public boolean hurt(DamageSource source, float amount) {
        // Damage in this stub skips armour, absorption, knockback and the invulnerability window;
        // Minecraft sets invulnerableTime after a hit and limits repeated damage while it lasts.
        if (level().isClientSide() || isRemoved() || isDeadOrDying()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        float damage = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        hurtTime = 10;
        hurtDuration = 10;
        if (damage > 0.0F) {
            setHealth(health - damage);
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        // Non-players are removed at once in this stub; Minecraft keeps a dead mob for a 20-tick
        // death animation and drops its loot first.
        if (!(this instanceof Player)) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void kill() {
        hurt(damageSources().generic(), Float.MAX_VALUE);
    }

    /**
     * This stub does not check whether the entity can take the effect and posts no Applicable
     * event; unlike Minecraft, it does not apply the effect's attribute modifiers either.
     */
    public boolean addEffect(MobEffectInstance instance) {
        MobEffectInstance old = activeEffects.get(instance.getEffect());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, instance));
        if (old == null) {
            activeEffects.put(instance.getEffect(), instance);
            return true;
        }
        return old.update(instance);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) {
            return false;
        }
        return activeEffects.remove(effect) != null;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    /** Ticks every effect; one whose time runs out posts MobEffectEvent.Expired and is removed. */
    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(instance.getEffect()) != instance) {
                continue;
            }
            if (!instance.tick(this) && !MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance))) {
                activeEffects.remove(instance.getEffect(), instance);
            }
        }
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** A sword in the main hand adds its damage to ATTACK_DAMAGE, as its attribute modifier does. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
        if (slot == EquipmentSlot.MAINHAND && getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            AttributeInstance attack = getAttribute(Attributes.ATTACK_DAMAGE);
            attack.removeModifier(BASE_ATTACK_DAMAGE_ID);
            if (stack.getItem() instanceof SwordItem sword) {
                attack.addTransientModifier(new AttributeModifier(BASE_ATTACK_DAMAGE_ID, sword.getAttackDamage(),
                        AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : List.of(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD)) {
            armor.add(getItemBySlot(slot));
        }
        return armor;
    }

    /**
     * Empty in this stub; Minecraft broadcasts an entity event here so that clients show the break
     * sound and particles.
     */
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /**
     * Fixed false in this stub; Minecraft checks the block at the entity's feet for ladders and
     * similar blocks.
     */
    public boolean onClimbable() {
        return false;
    }

    /**
     * Fixed false here; Minecraft reads the entity's elytra gliding flag.
     */
    public boolean isFallFlying() {
        return false;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** Starts eating the food in that hand; LivingEntityUseItemEvent.Start may cancel it. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // Only food can be used, for a fixed 32 ticks; Minecraft accepts any usable item and asks
        // the item for its use duration.
        if (isUsingItem() || !stack.has(DataComponents.FOOD)) {
            return;
        }
        LivingEntityUseItemEvent.Start start = new LivingEntityUseItemEvent.Start(this, stack, EAT_DURATION);
        if (!MinecraftForge.EVENT_BUS.post(start) && start.getDuration() > 0) {
            useItem = stack;
            useItemRemaining = start.getDuration();
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    /** Lets go of the item before it is used up, posting LivingEntityUseItemEvent.Stop. */
    public void releaseUsingItem() {
        if (isUsingItem() && !MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, useItem, useItemRemaining))) {
            stopUsingItem();
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    private void completeUsingItem() {
        ItemStack used = useItem.copy();
        if (this instanceof Player player) {
            player.getFoodData().eat(useItem.get(DataComponents.FOOD));
        }
        useItem.shrink(1);
        stopUsingItem();
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used, 0));
    }

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.tick();
        if (isUsingItem() && !level().isClientSide() && --useItemRemaining <= 0) {
            completeUsingItem();
        }
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (!level().isClientSide()) {
            tickEffects();
        }
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08D;
    }

    @Override
    public void copyStateFrom(Entity server) {
        super.copyStateFrom(server);
        if (server instanceof LivingEntity living) {
            yHeadRot = living.yHeadRot;
            yBodyRot = living.yBodyRot;
            health = living.health;
            equipment.clear();
            living.equipment.forEach((slot, stack) -> equipment.put(slot, stack.copy()));
            activeEffects.clear();
            living.activeEffects.forEach((effect, instance) -> activeEffects.put(effect, new MobEffectInstance(instance)));
        }
    }
}
