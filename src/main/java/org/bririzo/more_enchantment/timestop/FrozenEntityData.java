/*
 * Takes an immutable snapshot of one entity's state at a given game tick: position, current and
 * previous-tick rotations, motion, gravity and ground flags, a few type flags, and timers specific
 * to item, orb and TNT entities. The constructor reads everything once from the live entity, and
 * the getters only return the stored values. Item and experience-orb ages are read through
 * TimeStopEntityAgeAccess, which reaches the private age field by reflection.
 */
package org.bririzo.more_enchantment.timestop;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.phys.Vec3;

public class FrozenEntityData {
    private final UUID entityUuid;
    private final double frozenX;
    private final double frozenY;
    private final double frozenZ;
    private final float frozenYRot;
    private final float frozenXRot;
    private final float frozenYHeadRot;
    private final float frozenYBodyRot;
    private final double frozenXo;
    private final double frozenYo;
    private final double frozenZo;
    private final float frozenYRotO;
    private final float frozenXRotO;
    private final Vec3 originalDeltaMovement;
    private final boolean originalNoGravity;
    private final boolean originalOnGround;
    private final boolean player;
    private final boolean projectile;
    private final boolean mob;
    private final long frozenGameTime;

    private final int frozenItemAge;
    private final int frozenOrbAge;

    private final int frozenTntFuse;

    public FrozenEntityData(Entity entity, long gameTime, boolean projectile) {
        this.entityUuid = entity.getUUID();
        this.frozenX = entity.getX();
        this.frozenY = entity.getY();
        this.frozenZ = entity.getZ();
        this.frozenYRot = entity.getYRot();
        this.frozenXRot = entity.getXRot();
        // Only LivingEntity has separate head and body yaw; for any other entity both fields copy
        // getYRot, so the two getters return a real angle for every entity type.
        if (entity instanceof LivingEntity living) {
            this.frozenYHeadRot = living.yHeadRot;
            this.frozenYBodyRot = living.yBodyRot;
        } else {
            this.frozenYHeadRot = entity.getYRot();
            this.frozenYBodyRot = entity.getYRot();
        }
        // These are the previous-tick position and rotation that Minecraft uses to interpolate
        // between ticks; keeping them next to the current values lets both sets be restored
        // together.
        this.frozenXo = entity.xo;
        this.frozenYo = entity.yo;
        this.frozenZo = entity.zo;
        this.frozenYRotO = entity.yRotO;
        this.frozenXRotO = entity.xRotO;
        // Vec3 is immutable in Minecraft, so holding this reference keeps the motion as it was at
        // capture even if the entity's motion is replaced later.
        this.originalDeltaMovement = entity.getDeltaMovement();
        this.originalNoGravity = entity.isNoGravity();
        this.originalOnGround = entity.onGround();
        this.player = entity instanceof ServerPlayer;
        // Unlike the player and mob flags, projectile is not derived from the entity's type but
        // taken from the caller.
        this.projectile = projectile;
        this.mob = entity instanceof Mob;
        // -1 means "not an item entity"; setAge writes nothing to other entity types. An age that
        // could not be read is Integer.MIN_VALUE, which setAge ignores.
        if (entity instanceof ItemEntity itemEntity) {
            this.frozenItemAge = TimeStopEntityAgeAccess.getAge(itemEntity);
        } else {
            this.frozenItemAge = -1;
        }
        if (entity instanceof ExperienceOrb orb) {
            this.frozenOrbAge = TimeStopEntityAgeAccess.getAge(orb);
        } else {
            this.frozenOrbAge = -1;
        }
        if (entity instanceof PrimedTnt tnt) {
            // The fuse is stored as no less than 2: a fuse of 0 or 1 is recorded as 2, and a fuse
            // of 40 stays 40.
            this.frozenTntFuse = Math.max(tnt.getFuse(), 2);
        } else {
            this.frozenTntFuse = -1;
        }
        // The tick comes from the caller and is not read from the entity.
        this.frozenGameTime = gameTime;
    }

    public UUID getEntityUuid() { return this.entityUuid; }
    public double getFrozenX() { return this.frozenX; }
    public double getFrozenY() { return this.frozenY; }
    public double getFrozenZ() { return this.frozenZ; }
    public float getFrozenYRot() { return this.frozenYRot; }
    public float getFrozenXRot() { return this.frozenXRot; }
    public float getFrozenYHeadRot() { return this.frozenYHeadRot; }
    public float getFrozenYBodyRot() { return this.frozenYBodyRot; }
    public double getFrozenXo() { return this.frozenXo; }
    public double getFrozenYo() { return this.frozenYo; }
    public double getFrozenZo() { return this.frozenZo; }
    public float getFrozenYRotO() { return this.frozenYRotO; }
    public float getFrozenXRotO() { return this.frozenXRotO; }
    public Vec3 getOriginalDeltaMovement() { return this.originalDeltaMovement; }
    public boolean isOriginalNoGravity() { return this.originalNoGravity; }
    public boolean isOriginalOnGround() { return this.originalOnGround; }
    public boolean isPlayer() { return this.player; }
    public boolean isProjectile() { return this.projectile; }
    public boolean isMob() { return this.mob; }
    public long getFrozenGameTime() { return this.frozenGameTime; }

    public int getFrozenItemAge() { return this.frozenItemAge; }
    public int getFrozenOrbAge() { return this.frozenOrbAge; }
    /**
     * Returns -1 for anything that is not PrimedTnt; for TNT the value is always at least 2.
     */
    public int getFrozenTntFuse() { return this.frozenTntFuse; }
}
