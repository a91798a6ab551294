/*
 * Holds the work done when the mod's effects start and end: each add method applies attribute
 * modifiers or records state in the entity's persistent data, and the matching expired method
 * undoes it. Modifier ids are built from UUIDs passed in by the caller, so add and expired must
 * receive the same UUID for removal to find the modifier. Most state sits in a "more_enchantment"
 * sub-compound, while the sleepy and sleeping keys sit at the top level of the persistent data.
 */
package org.bririzo.more_enchantment.mobeffect;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.bririzo.more_enchantment.ModSounds.ModSoundEventsregister;
import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.enchant.enchant1.Inaccessible;

public class MobeffectAchieve {
    /**
     * Every modifier id built here lives in the "more_enchantment" namespace.
     */
    private static ResourceLocation modifierId(String name) {
        return ResourceLocation.fromNamespaceAndPath("more_enchantment", name);
    }

    /**
     * A UUID u maps to the fixed id "more_enchantment:modifier_" + u, so the same UUID always
     * names the same modifier.
     */
    private static ResourceLocation modifierId(UUID uuid) {
        return modifierId("modifier_" + uuid.toString());
    }

    /**
     * Acts on players only: the stationary counter restarts at 0, the current X and Z become the
     * last known position, and is_sleeping starts false.
     */
    public static void effect_sleepy_add(LivingEntity entity) {
        if (entity instanceof Player player) {
            CompoundTag data = player.getPersistentData();
            data.putInt("sleepy_stationary_ticks", 0);
            data.putDouble("sleepy_last_x", player.getX());
            data.putDouble("sleepy_last_z", player.getZ());
            data.putBoolean("is_sleeping", false);
        }
    }

    public static void effect_sleepy_expired(LivingEntity entity) {
        if (entity instanceof Player player) {
            CompoundTag persistentData = player.getPersistentData();
            persistentData.remove("sleepy_stationary_ticks");
            persistentData.remove("sleepy_last_x");
            persistentData.remove("sleepy_last_z");
            // is_sleeping records whether the sleeping effect is already on the player when sleepy
            // ends; orElseThrow throws if the effect has no registry holder.
            persistentData.putBoolean("is_sleeping", player.hasEffect(MobEffectRegister.SLEEPING.getHolder().orElseThrow()));
        }
    }

    public static void effect_sleeping_add(LivingEntity entity, UUID speed_sleeping) {
        if (entity instanceof Player player) {
            player.setJumping(false);
            AttributeInstance attributes = player.getAttribute(Attributes.MOVEMENT_SPEED);
            AttributeModifier speed_ban_modifier = null;
            if (attributes != null) {
                // The amount is the negative base speed, so with a base of 0.1 the modifier adds
                // -0.1 and the speed before multipliers becomes 0.
                speed_ban_modifier = new AttributeModifier(modifierId(speed_sleeping), -attributes.getBaseValue(), AttributeModifier.Operation.ADD_VALUE);
            }
            // Checking first keeps a second modifier with the same id from being added when the
            // effect is applied again.
            if (attributes != null && !attributes.hasModifier(modifierId(speed_sleeping))) {
                attributes.addTransientModifier(speed_ban_modifier);
            }
        }
    }

    public static void effect_sleeping_expired(LivingEntity entity, UUID speed_sleeping) {
        if (entity instanceof Player player) {
            AttributeInstance attributes = player.getAttribute(Attributes.MOVEMENT_SPEED);
            if (attributes != null) {
                // Removal finds the modifier only if the caller passes the same UUID that
                // effect_sleeping_add used.
                attributes.removeModifier(modifierId(speed_sleeping));
            }
            player.getPersistentData().putBoolean("is_sleeping", false);
            player.setJumping(true);
        }
    }

    public static void effect_incessible_add(LivingEntity entity) {
        // Ender dragons, withers and elder guardians get no origin recorded.
        if (isBoss(entity)) return;
        // getCompound yields a new empty tag when the key is absent, so the edited compound is
        // written back with put; every method here follows this pattern.
        CompoundTag data = entity.getPersistentData().getCompound("more_enchantment");
        data.putDouble("IncessibleOrigin_x", entity.getX());
        data.putDouble("IncessibleOrigin_y", entity.getY());
        data.putDouble("IncessibleOrigin_z", entity.getZ());
        entity.getPersistentData().put("more_enchantment", data);
    }

    public static void effect_incessible_expired(LivingEntity entity) {
        Level world = entity.level();
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(world);
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.removeModifier(Inaccessible.SPEED_MODIFIER_ID);
        }
        AttributeInstance attack = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            attack.removeModifier(Inaccessible.ATTACK_MODIFIER_ID);
        }
        if (lightning != null) {
            lightning.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
            // With visual-only off, the bolt acts as a real strike at the entity's position, not
            // just a flash.
            lightning.setVisualOnly(false);
            world.addFreshEntity(lightning);
        }
        SoundSource source = entity.getSoundSource();
        // With no excluded player, every nearby player hears the sound.
        entity.level().playSound(null, entity.blockPosition(), ModSoundEventsregister.END_SOUND.get(), source);
        CompoundTag data = entity.getPersistentData().getCompound("more_enchantment");
        data.remove("IncessibleOrigin_x");
        data.remove("IncessibleOrigin_y");
        data.remove("IncessibleOrigin_z");
        entity.getPersistentData().put("more_enchantment", data);
        // The origin keys are cleared before the kill, so none are left on the entity.
        entity.kill();
    }

    public static void effect_Minetheeffect_expired(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData().getCompound("more_enchantment");
        // The "x" key marks that a velocity was stored; without it the method does nothing.
        if (data.contains("x")) {
            entity.setDeltaMovement(data.getDouble("x"), data.getDouble("y"), data.getDouble("z"));
            ((Mob) entity).setNoAi(false);
            data.remove("x");
            data.remove("y");
            data.remove("z");
            entity.getPersistentData().put("more_enchantment", data);
        }
    }

    public static void effect_the_killer_add(LivingEntity entity,
                                             UUID attack1,
                                             UUID attack2,
                                             MobEffectInstance effectInstance) {
        if (entity instanceof Player player) {
            CompoundTag data = player.getPersistentData().getCompound("more_enchantment");
            // The flag is set only when missing, so a value already present survives reapplying
            // the effect.
            if (!data.contains("killer_effect_killing")) {
                data.putBoolean("killer_effect_killing", false);
                player.getPersistentData().put("more_enchantment", data);
            }
            // Amplifier 0 uses attack1 with the KillingLevel0 value; a value of 0.5 on base damage
            // 2 adds 1 through ADD_MULTIPLIED_BASE. Amplifiers above 1 add nothing.
            if (effectInstance.getAmplifier() == 0) {
                AttributeInstance attributes = entity.getAttribute(Attributes.ATTACK_DAMAGE);
                AttributeModifier attributeModifier = new AttributeModifier(modifierId(attack1),
                        OtherMiscEnchantConfig.COMMON.KillingLevel0.get(),
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
                if (attributes != null && !attributes.hasModifier(modifierId(attack1))) {
                    attributes.addTransientModifier(attributeModifier);
                }
            }
            // Amplifier 1 uses the separate attack2 id with the KillingLevel1 value, so its
            // modifier is tracked apart from level 0's.
            if (effectInstance.getAmplifier() == 1) {
                AttributeInstance attributes = entity.getAttribute(Attributes.ATTACK_DAMAGE);
                AttributeModifier attributeModifier2 = new AttributeModifier(modifierId(attack2),
                        OtherMiscEnchantConfig.COMMON.KillingLevel1.get(),
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
                if (attributes != null && !attributes.hasModifier(modifierId(attack2))) {
                    attributes.addTransientModifier(attributeModifier2);
                }
            }
        }
    }

    public static void effect_the_killer_expired(LivingEntity entity, UUID attack1, UUID attack2) {
        // Entities without an attack-damage attribute return at once, leaving their persistent
        // data untouched.
        if(entity.getAttribute(Attributes.ATTACK_DAMAGE)==null){
            return;
        }
        CompoundTag data = entity.getPersistentData().getCompound("more_enchantment");
        data.remove("killer_effect_killing");
        // The visual timer fields are reset to 0 rather than removed.
        data.putInt("killer_visual_time_left", 0);
        data.putInt("killer_visual_time_max", 0);
        data.putInt("killer_visual_window_left", 0);
        data.putInt("killer_visual_window_max", 0);
        data.putBoolean("killer_visual_last_active", false);
        entity.getPersistentData().put("more_enchantment", data);
        AttributeInstance attributes = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attributes != null) {
            // Both ids are removed because this method does not know which amplifier was active.
            attributes.removeModifier(modifierId(attack1));
            attributes.removeModifier(modifierId(attack2));
        }
        if (entity instanceof ServerPlayer player) {
            // Server players are sent a sync message with code 4 after the reset.
            ModNetwork.syncKillerVisual(player, (byte) 4);
        }
    }

    /**
     * Only these three entity types count as bosses; effect_incessible_add uses the check to skip
     * them.
     */
    public static boolean isBoss(Entity entity) {
        return entity instanceof EnderDragon || entity instanceof WitherBoss || entity instanceof ElderGuardian;
    }
}
