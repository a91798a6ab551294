/*
 * Snapshots an entity's position, previous-tick position and rotations, plus type-specific state,
 * at one moment and writes that snapshot back so the entity stays visually fixed. The
 * type-specific state is head and body yaw for living entities and age and spin for dropped items.
 * capture builds an immutable snapshot, and apply can be called over and over on the same entity,
 * overwriting whatever motion the client computed since. For living entities, apply can also reset
 * attack, walk and hurt animations, controlled by config flags read on every call.
 */
package org.bririzo.more_enchantment.client.timestop;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.timestop.TimeStopEntityAgeAccess;

public class ClientFrozenVisualData {
    private final double frozenX;
    private final double frozenY;
    private final double frozenZ;
    private final float frozenYRot;
    private final float frozenXRot;

    /**
     * Previous-tick values are kept beside the current ones because rendering interpolates between
     * them; restoring both makes the drawn pose equal the frozen pose at any partial tick.
     */
    private final double frozenXo;
    private final double frozenYo;
    private final double frozenZo;
    private final float frozenYRotO;
    private final float frozenXRotO;

    /**
     * Fixed at capture time; apply needs both the flag and a live instanceof check, so living or
     * projectile handling runs only when the snapshot and the target are both of that kind.
     */
    private final boolean living;
    private final boolean projectile;

    private final float frozenYHeadRot;
    private final float frozenYBodyRot;
    private final int frozenTickCount;
    private final float frozenItemSpin;
    private final int frozenItemAge;

    private ClientFrozenVisualData(Entity entity) {
        this.frozenX = entity.getX();
        this.frozenY = entity.getY();
        this.frozenZ = entity.getZ();
        this.frozenYRot = entity.getYRot();
        this.frozenXRot = entity.getXRot();

        this.frozenXo = entity.xo;
        this.frozenYo = entity.yo;
        this.frozenZo = entity.zo;
        this.frozenYRotO = entity.yRotO;
        this.frozenXRotO = entity.xRotO;

        this.living = entity instanceof LivingEntity;
        this.projectile = entity instanceof Projectile;

        if (entity instanceof LivingEntity livingEntity) {
            this.frozenYHeadRot = livingEntity.yHeadRot;
            this.frozenYBodyRot = livingEntity.yBodyRot;
        } else {
            // Non-living entities have no separate head or body yaw, so the main yaw fills both
            // slots.
            this.frozenYHeadRot = entity.getYRot();
            this.frozenYBodyRot = entity.getYRot();
        }

        if (entity instanceof ItemEntity itemEntity) {
            this.frozenItemAge = itemEntity.getAge();
            // Spin is sampled at partial tick zero.
            this.frozenItemSpin = itemEntity.getSpin(0.0F);
        } else {
            // Snapshots of entities that are not dropped items report age -1 and zero spin through
            // the getters.
            this.frozenItemAge = -1;
            this.frozenItemSpin = 0.0F;
        }

        this.frozenTickCount = entity.tickCount;
    }

    public static ClientFrozenVisualData capture(Entity entity) {
        return new ClientFrozenVisualData(entity);
    }

    public void apply(Entity entity) {
        // Zeroing velocity and fall distance keeps the client from moving the entity or building
        // up a fall between applies.
        entity.setDeltaMovement(Vec3.ZERO);
        entity.fallDistance = 0.0F;
        entity.hurtMarked = true;

        entity.moveTo(frozenX, frozenY, frozenZ, frozenYRot, frozenXRot);

        // Written after moveTo so the captured previous-tick values, not whatever moveTo set, are
        // what rendering interpolates from.
        entity.xo = frozenXo;
        entity.yo = frozenYo;
        entity.zo = frozenZo;
        entity.yRotO = frozenYRotO;
        entity.xRotO = frozenXRotO;

        if (projectile && entity instanceof Projectile projectileEntity) {
            projectileEntity.setNoGravity(true);
        }

        if (entity instanceof ItemEntity itemEntity) {
            TimeStopEntityAgeAccess.setAge(itemEntity, frozenItemAge);
        }

        if (living && entity instanceof LivingEntity livingEntity) {
            // Head and body yaw are written together with their previous-tick copies so the
            // model's look and body turn have nothing to interpolate between.
            livingEntity.setYRot(frozenYRot);
            livingEntity.setXRot(frozenXRot);
            livingEntity.yHeadRot = frozenYHeadRot;
            livingEntity.yHeadRotO = frozenYHeadRot;
            livingEntity.yBodyRot = frozenYBodyRot;
            livingEntity.yBodyRotO = frozenYBodyRot;

            // The three per-animation flags only take effect while the hard-freeze flag is on.
            if (OtherMiscEnchantConfig.COMMON.TheWorldHardFreezeClientAnimation.get()) {
                if (OtherMiscEnchantConfig.COMMON.TheWorldFreezeAttackAnimation.get()) {
                    livingEntity.attackAnim = 0.0F;
                    livingEntity.oAttackAnim = 0.0F;
                    livingEntity.swinging = false;
                    livingEntity.swingTime = 0;
                }

                if (OtherMiscEnchantConfig.COMMON.TheWorldFreezeWalkAnimation.get()) {
                    // Zeroed movement inputs and walk speed stop the limb-swing animation from
                    // advancing.
                    livingEntity.xxa = 0.0F;
                    livingEntity.yya = 0.0F;
                    livingEntity.zza = 0.0F;
                    livingEntity.walkAnimation.setSpeed(0.0F);
                }

                if (OtherMiscEnchantConfig.COMMON.TheWorldFreezeHurtAnimation.get()) {
                    livingEntity.hurtTime = 0;
                }
            }
        }
    }
    /**
     * Spin and tick count are not written back by apply; callers read them from here instead.
     */
    public float getFrozenItemSpin() {
        return this.frozenItemSpin;
    }
    public int getFrozenItemAge() {
        return this.frozenItemAge;
    }

    public int getFrozenTickCount() {
        return this.frozenTickCount;
    }
}
