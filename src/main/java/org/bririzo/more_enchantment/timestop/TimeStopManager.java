/*
 * Runs one server-wide time stop at a time, kept in static fields that describe the owner, the
 * dimension, the end tick and an optional sphere around the owner's starting position. tryActivate
 * fills this state and announces the start, and shouldFreeze decides per entity whether it is
 * affected. freezeEntityNow records a snapshot the first time an entity is frozen and then pins
 * the entity back to that snapshot on every later call. serverTick prunes entries that should no
 * longer be frozen and ends the stop when the owner is lost or the end tick is reached. Both stop
 * and forceStop release frozen entities, send end packets and clear the state, and then apply
 * delayed damage.
 */
package org.bririzo.more_enchantment.timestop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.Network.timestop.TimeStopEndS2CPacket;
import org.bririzo.more_enchantment.Network.timestop.TimeStopStartS2CPacket;
import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;

public class TimeStopManager {

    /**
     * Only one time stop can exist; tryActivate refuses while this is true, and clearStateOnly is
     * the only place that resets it.
     */
    private static boolean active = false;
    private static UUID ownerUuid = null;
    private static ResourceKey<Level> dimension = null;
    /**
     * Absolute game time, not a countdown: activating at game time 1000 for 100 ticks stores 1100,
     * and serverTick stops once getGameTime() is at least 1100.
     */
    private static long endGameTime = 0L;
    /**
     * Kept so serverTick and forceStop can look up the level from the dimension key without being
     * given a level.
     */
    private static MinecraftServer server = null;

    /**
     * When false the whole dimension is affected; the center is the owner's position at activation
     * and does not follow the owner afterwards.
     */
    private static boolean useRange = false;
    private static double centerX = 0.0D;
    private static double centerY = 0.0D;
    private static double centerZ = 0.0D;
    private static double range = 0.0D;
    /**
     * Cached square of range so membership tests compare squared distances without a square root;
     * a range of 8 gives 64.
     */
    private static double rangeSqr = 0.0D;

    /**
     * Keyed by UUID so entries can be resolved again through level.getEntity; each value holds the
     * snapshot taken when that entity was first frozen.
     */
    private static final Map<UUID, FrozenEntityData> frozenEntities = new HashMap<>();

    private TimeStopManager() {
    }

    /**
     * A durationTicks of zero or less falls back to the configured duration. Returns false without
     * changing anything if a stop is already running.
     */
    public static boolean tryActivate(ServerPlayer owner, int durationTicks) {
        if (active) {
            return false;
        }

        ServerLevel level = owner.serverLevel();
        int finalDuration = durationTicks > 0
                ? durationTicks
                : OtherMiscEnchantConfig.COMMON.TheWorldDurationTicks.get();

        active = true;
        ownerUuid = owner.getUUID();
        dimension = level.dimension();
        endGameTime = level.getGameTime() + finalDuration;
        server = level.getServer();

        useRange = OtherMiscEnchantConfig.COMMON.TheWorldUseRange.get();
        centerX = owner.getX();
        centerY = owner.getY();
        centerZ = owner.getZ();
        range = OtherMiscEnchantConfig.COMMON.TheWorldRange.get();
        rangeSqr = range * range;

        // Both the frozen map and pending delayed damage start empty, so nothing from an earlier
        // stop carries over.
        frozenEntities.clear();
        DelayedDamageManager.clear();

        // Called only after every field is set, because the start packet, message and ring read
        // useRange, the center and range.
        onTimeStopStart(level, owner, finalDuration);
        return true;
    }

    /**
     * Order matters: a missing level drops all state silently, with no release, end packets or
     * delayed damage. A lost, dead or relocated owner ends the stop early. Stale entries are
     * pruned before the expiry check.
     */
    public static void serverTick() {
        if (!active || server == null || dimension == null) {
            return;
        }

        ServerLevel level = server.getLevel(dimension);
        if (level == null) {
            clearStateOnly();
            DelayedDamageManager.clear();
            return;
        }

        ServerPlayer owner = getOwner();
        if (owner == null || owner.isDeadOrDying() || !owner.level().dimension().equals(dimension)) {
            stop(level);
            return;
        }

        removeStaleFrozenEntries(level);

        if (level.getGameTime() >= endGameTime) {
            stop(level);
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isOwner(Entity entity) {
        return entity != null && ownerUuid != null && ownerUuid.equals(entity.getUUID());
    }

    /**
     * Returns null once the state is cleared, so anything that needs the owner after the end must
     * read it before clearStateOnly runs.
     */
    public static ServerPlayer getOwner() {
        if (!active || server == null || ownerUuid == null) {
            return null;
        }
        return server.getPlayerList().getPlayer(ownerUuid);
    }

    public static boolean isInCurrentTimeStopDimension(Level level) {
        return active && level != null && dimension != null && level.dimension().equals(dimension);
    }

    /**
     * Reads the config on every call, so it can differ from the duration actually used when
     * tryActivate was given a positive value.
     */
    public static int getConfiguredDurationTicks() {
        return OtherMiscEnchantConfig.COMMON.TheWorldDurationTicks.get();
    }

    public static boolean isUsingRange() {
        return useRange;
    }

    public static double getCenterX() {
        return centerX;
    }

    public static double getCenterY() {
        return centerY;
    }

    public static double getCenterZ() {
        return centerZ;
    }

    public static double getRange() {
        return range;
    }

    public static boolean hasFrozenData(Entity entity) {
        return entity != null && frozenEntities.containsKey(entity.getUUID());
    }

    public static FrozenEntityData getFrozenData(Entity entity) {
        if (entity == null) {
            return null;
        }
        return frozenEntities.get(entity.getUUID());
    }

    public static int getFrozenEntityCount() {
        return frozenEntities.size();
    }

    /**
     * A null entity yields Double.MAX_VALUE so it never counts as in range. Example: an entity at
     * (3, 64, 4) with center (0, 64, 0) gives 9 + 0 + 16 = 25, which is inside a range of 8 (64).
     */
    public static double distanceToCenterSqr(Entity entity) {
        if (entity == null) {
            return Double.MAX_VALUE;
        }

        double dx = entity.getX() - centerX;
        double dy = entity.getY() - centerY;
        double dz = entity.getZ() - centerZ;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Without a range every non-null entity counts as inside, whatever its position.
     */
    public static boolean isInsideTimeStop(Entity entity) {
        if (entity == null) {
            return false;
        }

        if (!useRange) {
            return true;
        }

        return distanceToCenterSqr(entity) <= rangeSqr;
    }

    private static boolean isHardFreezeMode() {
        return OtherMiscEnchantConfig.COMMON.TheWorldHardFreezeMode.get();
    }

    private static boolean isHardFreezeAIEnabled() {
        return isHardFreezeMode() && OtherMiscEnchantConfig.COMMON.TheWorldHardFreezeAI.get();
    }

    private static boolean isHardFreezeProjectilesEnabled() {
        return isHardFreezeMode() && OtherMiscEnchantConfig.COMMON.TheWorldHardFreezeProjectiles.get();
    }

    /**
     * Exclusions run first: client side, wrong dimension, removed, never-freeze and out of range.
     * A forced unfreeze wins over a forced freeze. Players are handled before the pet check, and
     * the category checks run in order, so an entity that matches several categories uses the
     * first one. Anything unmatched is frozen.
     */
    public static boolean shouldFreeze(Entity entity) {
        if (!active || entity == null) {
            return false;
        }

        if (entity.level().isClientSide()) {
            return false;
        }

        if (!isInCurrentTimeStopDimension(entity.level())) {
            return false;
        }

        if (entity.isRemoved()) {
            return false;
        }

        ServerPlayer owner = getOwner();

        if (TimeStopUtil.shouldNeverFreeze(entity, owner)) {
            return false;
        }

        if (!isInsideTimeStop(entity)) {
            return false;
        }

        if (TimeStopUtil.shouldForceUnfreeze(entity)) {
            return false;
        }

        if (TimeStopUtil.shouldForceFreeze(entity)) {
            return true;
        }

        if (entity instanceof ServerPlayer targetPlayer) {
            if (targetPlayer.isSpectator()) {
                return false;
            }

            if (!OtherMiscEnchantConfig.COMMON.TheWorldFreezePlayers.get()) {
                return false;
            }

            // Teammates are spared only when the config disables freezing them; without an online
            // owner this check is skipped.
            if (!OtherMiscEnchantConfig.COMMON.TheWorldFreezeTeammates.get()
                    && owner != null
                    && TimeStopUtil.isPlayerTeammate(owner, targetPlayer)) {
                return false;
            }

            return true;
        }

        if (!OtherMiscEnchantConfig.COMMON.TheWorldFreezeOwnerPets.get()
                && owner != null
                && TimeStopUtil.isOwnedBy(owner, entity)) {
            return false;
        }

        if (TimeStopUtil.isProjectile(entity)) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeProjectiles.get();
        }

        if (TimeStopUtil.isItemEntity(entity)) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeItems.get();
        }

        if (TimeStopUtil.isExperienceOrb(entity)) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeExperienceOrbs.get();
        }

        if (TimeStopUtil.isPrimedTnt(entity)) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeTNT.get();
        }

        if (TimeStopUtil.isHostileMob(entity)) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeHostileMobs.get();
        }

        if (TimeStopUtil.isNeutralMob(entity)) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeNeutralMobs.get();
        }

        if (TimeStopUtil.isPassiveMob(entity)) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezePassiveMobs.get();
        }

        // Entities in no known category are frozen.
        return true;
    }

    /**
     * computeIfAbsent takes the snapshot only on the first call for a UUID, so repeated calls
     * reset the entity to the same state rather than to where it drifted. Projectiles are tested
     * first so that hard-freeze mode can pick their handler. Items, orbs, TNT and living entities
     * each get a dedicated handler, and everything else uses the generic one.
     */
    public static void freezeEntityNow(Entity entity) {
        if (entity == null || entity.level().isClientSide()) {
            return;
        }

        if (!shouldFreeze(entity)) {
            return;
        }

        ServerLevel level = (ServerLevel) entity.level();
        FrozenEntityData data = frozenEntities.computeIfAbsent(
                entity.getUUID(),
                uuid -> new FrozenEntityData(entity, level.getGameTime(), entity instanceof Projectile)
        );

        if (entity instanceof Projectile projectile) {
            if (isHardFreezeProjectilesEnabled()) {
                freezeProjectileNow(projectile, data);
            } else {
                freezeGenericNow(projectile, data);
            }
            return;
        }

        if (entity instanceof ItemEntity itemEntity) {
            freezeItemEntityNow(itemEntity, data);
            return;
        }

        if (entity instanceof ExperienceOrb orb) {
            freezeExperienceOrbNow(orb, data);
            return;
        }

        if (entity instanceof PrimedTnt tnt) {
            freezePrimedTntNow(tnt, data);
            return;
        }

        if (entity instanceof LivingEntity living) {
            freezeLivingNow(living, data);
            return;
        }

        freezeGenericNow(entity, data);
    }

    /**
     * Zeroes motion and fall distance, ends item use and resets the hurt counters, then snaps the
     * entity back to its snapshot. Mobs either get the full AI freeze or only have their
     * navigation stopped.
     */
    private static void freezeLivingNow(LivingEntity living, FrozenEntityData data) {
        living.setDeltaMovement(Vec3.ZERO);
        living.fallDistance = 0.0F;
        living.hurtMarked = true;
        living.stopUsingItem();
        living.invulnerableTime = 0;
        living.hurtTime = 0;
        living.hurtDuration = 0;

        syncEntityState(living, data);

        if (living instanceof Mob mob && isHardFreezeAIEnabled()) {
            hardFreezeMobAI(mob, data);
        } else if (living instanceof Mob mob) {
            mob.getNavigation().stop();
        }
    }

    /**
     * Each part is gated by its own config flag except the movement inputs, which are always
     * zeroed together with sprinting. Rotation locking writes both the current and previous head
     * and body values, so no turn is interpolated between ticks.
     */
    private static void hardFreezeMobAI(Mob mob, FrozenEntityData data) {
        if (OtherMiscEnchantConfig.COMMON.TheWorldClearMobTarget.get()) {
            mob.setTarget(null);
        }

        if (OtherMiscEnchantConfig.COMMON.TheWorldStopMobNavigation.get()) {
            mob.getNavigation().stop();
        }

        mob.xxa = 0.0F;
        mob.yya = 0.0F;
        mob.zza = 0.0F;
        mob.setSprinting(false);

        if (OtherMiscEnchantConfig.COMMON.TheWorldLockHeadAndBodyRotation.get()) {
            mob.setYRot(data.getFrozenYRot());
            mob.setXRot(data.getFrozenXRot());
            mob.yHeadRot = data.getFrozenYHeadRot();
            mob.yHeadRotO = data.getFrozenYHeadRot();
            mob.yBodyRot = data.getFrozenYBodyRot();
            mob.yBodyRotO = data.getFrozenYBodyRot();
        }
    }

    /**
     * Gravity is switched off so the projectile hangs in place. releaseEntity restores the
     * original no-gravity flag from the snapshot.
     */
    private static void freezeProjectileNow(Projectile projectile, FrozenEntityData data) {
        projectile.setDeltaMovement(Vec3.ZERO);
        projectile.setNoGravity(true);
        projectile.fallDistance = 0.0F;
        projectile.hurtMarked = true;
        projectile.hasImpulse = false;

        projectile.setYRot(data.getFrozenYRot());
        projectile.setXRot(data.getFrozenXRot());

        syncEntityState(projectile, data);

        if (OtherMiscEnchantConfig.COMMON.TheWorldLockProjectileInterpolation.get()) {
            projectile.xo = data.getFrozenXo();
            projectile.yo = data.getFrozenYo();
            projectile.zo = data.getFrozenZo();
            projectile.yRotO = data.getFrozenYRotO();
            projectile.xRotO = data.getFrozenXRotO();
        }
    }

    private static void freezeGenericNow(Entity entity, FrozenEntityData data) {
        entity.setDeltaMovement(Vec3.ZERO);
        entity.fallDistance = 0.0F;
        entity.hurtMarked = true;
        entity.setYRot(data.getFrozenYRot());
        entity.setXRot(data.getFrozenXRot());

        syncEntityState(entity, data);
    }

    /**
     * Writes the stored age back on each call, so the item's age stays at its value from the first
     * freeze.
     */
    private static void freezeItemEntityNow(ItemEntity item, FrozenEntityData data) {
        item.setDeltaMovement(Vec3.ZERO);
        item.fallDistance = 0.0F;
        item.hurtMarked = true;

        syncEntityState(item, data);
        TimeStopEntityAgeAccess.setAge(item, data.getFrozenItemAge());
    }

    /**
     * Same as items: the orb's age is reset to the snapshot value each time.
     */
    private static void freezeExperienceOrbNow(ExperienceOrb orb, FrozenEntityData data) {
        orb.setDeltaMovement(Vec3.ZERO);
        orb.fallDistance = 0.0F;
        orb.hurtMarked = true;

        syncEntityState(orb, data);
        TimeStopEntityAgeAccess.setAge(orb, data.getFrozenOrbAge());
    }

    /**
     * Each call restores the fuse captured at the first freeze, so the fuse cannot run down while
     * the TNT stays frozen.
     */
    private static void freezePrimedTntNow(PrimedTnt tnt, FrozenEntityData data) {
        tnt.setDeltaMovement(Vec3.ZERO);
        tnt.fallDistance = 0.0F;
        tnt.hurtMarked = true;

        syncEntityState(tnt, data);
        tnt.setFuse(data.getFrozenTntFuse());
    }

    /**
     * Players are moved through their connection's teleport so their client is told the new
     * position; other entities use moveTo. The previous-tick position and rotation are then set to
     * the snapshot too, so there is no leftover movement to interpolate.
     */
    private static void syncEntityState(Entity entity, FrozenEntityData data) {
        double x = data.getFrozenX();
        double y = data.getFrozenY();
        double z = data.getFrozenZ();
        float yRot = data.getFrozenYRot();
        float xRot = data.getFrozenXRot();

        if (entity instanceof ServerPlayer serverPlayer) {
            serverPlayer.connection.teleport(x, y, z, yRot, xRot);
        } else {
            entity.moveTo(x, y, z, yRot, xRot);
        }

        entity.xo = data.getFrozenXo();
        entity.yo = data.getFrozenYo();
        entity.zo = data.getFrozenZo();
        entity.yRotO = data.getFrozenYRotO();
        entity.xRotO = data.getFrozenXRotO();
    }

    /**
     * Removing the entry first makes this a no-op for entities that were never frozen or were
     * already released. Gravity is restored to the snapshot flag. Only projectiles with the
     * restore option get their original velocity back; everything else resumes from rest.
     */
    public static void releaseEntity(Entity entity) {
        if (entity == null || entity.level().isClientSide()) {
            return;
        }

        FrozenEntityData data = frozenEntities.remove(entity.getUUID());
        if (data == null) {
            return;
        }

        if (data.isProjectile() && OtherMiscEnchantConfig.COMMON.TheWorldRestoreProjectileGravity.get()) {
            entity.setNoGravity(data.isOriginalNoGravity());
        } else {
            entity.setNoGravity(data.isOriginalNoGravity());
        }

        entity.fallDistance = 0.0F;
        entity.hurtMarked = true;

        if (entity instanceof Mob mob) {
            mob.getNavigation().stop();
        }

        if (data.isProjectile() && OtherMiscEnchantConfig.COMMON.TheWorldRestoreProjectileVelocity.get()) {
            entity.setDeltaMovement(data.getOriginalDeltaMovement());
        } else {
            entity.setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * Safe to call when inactive; in that case it only clears leftovers. End packets go out before
     * the release. If the level cannot be found, delayed damage is discarded rather than applied.
     */
    public static void forceStop() {
        if (!active) {
            clearStateOnly();
            DelayedDamageManager.clear();
            return;
        }

        if (server != null) {
            broadcastTimeStopEndPacketToAllPlayers();
        }

        if (server != null && dimension != null) {
            ServerLevel level = server.getLevel(dimension);
            if (level != null) {
                releaseAllFrozenEntities(level);
                onTimeStopEnd(level);
                // Captured before clearStateOnly, because getOwner returns null once the state is
                // cleared.
                ServerPlayer ownerSnapshot = getOwner();
                clearStateOnly();
                DelayedDamageManager.applyAll(level, ownerSnapshot);
                return;
            }
        }

        clearStateOnly();
        DelayedDamageManager.clear();
    }

    /**
     * The owner is read first for the same reason. Delayed damage is applied only after the state
     * is cleared, so it lands while isActive() is false.
     */
    public static void stop(ServerLevel level) {
        ServerPlayer ownerSnapshot = getOwner();

        releaseAllFrozenEntities(level);
        broadcastTimeStopEndPacketToAllPlayers();
        onTimeStopEnd(level);
        clearStateOnly();
        DelayedDamageManager.applyAll(level, ownerSnapshot);
    }

    private static void releaseAllFrozenEntities(ServerLevel level) {
        // The keys are copied because releaseEntity removes map entries, and iterating the live
        // key set while doing so would throw a ConcurrentModificationException.
        List<UUID> uuids = new ArrayList<>(frozenEntities.keySet());

        for (UUID uuid : uuids) {
            Entity entity = level.getEntity(uuid);
            if (entity != null) {
                releaseEntity(entity);
            } else {
                frozenEntities.remove(uuid);
            }
        }

        // Catches any entry left behind, such as one re-added while releasing.
        frozenEntities.clear();
    }

    /**
     * Collects first and releases afterwards, because releaseEntity changes the map being
     * iterated. Entities that moved out of range or no longer qualify under the current config are
     * released here while the stop keeps running.
     */
    private static void removeStaleFrozenEntries(ServerLevel level) {
        List<UUID> needRemove = new ArrayList<>();

        for (Map.Entry<UUID, FrozenEntityData> entry : frozenEntities.entrySet()) {
            Entity entity = level.getEntity(entry.getKey());
            if (entity == null || entity.isRemoved()) {
                needRemove.add(entry.getKey());
                continue;
            }

            if (!shouldFreeze(entity)) {
                needRemove.add(entry.getKey());
            }
        }

        for (UUID uuid : needRemove) {
            // An entity that is gone can't be restored, so only its entry is dropped.
            Entity entity = level.getEntity(uuid);
            if (entity != null) {
                releaseEntity(entity);
            } else {
                frozenEntities.remove(uuid);
            }
        }
    }

    private static void clearStateOnly() {
        active = false;
        ownerUuid = null;
        dimension = null;
        endGameTime = 0L;
        server = null;

        useRange = false;
        centerX = 0.0D;
        centerY = 0.0D;
        centerZ = 0.0D;
        range = 0.0D;
        rangeSqr = 0.0D;

        frozenEntities.clear();
    }

    /**
     * The start packet goes only to players in the owner's level, unlike the end packet. The
     * message goes to the owner's action bar and shows the radius to one decimal place plus the
     * duration in ticks. The ring is drawn 0.15 above the center height.
     */
    private static void onTimeStopStart(ServerLevel level, ServerPlayer owner, int durationTicks) {
        for (ServerPlayer player : level.players()) {
            ModNetwork.sendToPlayer(
                    new TimeStopStartS2CPacket(
                            owner.getId(),
                            durationTicks,
                            useRange,
                            centerX,
                            centerY,
                            centerZ,
                            range
                    ),
                    player
            );
        }

        owner.sendSystemMessage(Component.literal(
                useRange
                        ? "范围时间停止开始，半径 " + String.format("%.1f", range) + "，持续 " + durationTicks + " tick"
                        : "时间停止开始，持续 " + durationTicks + " tick"
        ), true);

        if (useRange) {
            spawnRangeRing(level, centerX, centerY + 0.15, centerZ, range);
        }
    }

    /**
     * Prints the closing ring only while the owner is still online. Both stop paths call this
     * before clearStateOnly, so useRange and the center are still set.
     */
    private static void onTimeStopEnd(ServerLevel level) {
        ServerPlayer owner = getOwner();
        if (owner == null) {
            return;
        }

        if (useRange) {
            spawnRangeRing(level, centerX, centerY + 0.15, centerZ, range);
        }
    }

    /**
     * Sent to every player on the server, not only those in the affected dimension, so a client
     * that changed dimension still gets the end packet.
     */
    private static void broadcastTimeStopEndPacketToAllPlayers() {
        if (server == null) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ModNetwork.sendToPlayer(
                    new TimeStopEndS2CPacket(),
                    player
            );
        }
    }

    /**
     * Uses at least 24 points, otherwise six per block of radius. A radius of 8 gives 48 points
     * 7.5 degrees apart, and a radius of 2 gives 12, which is raised to 24. Each point emits one
     * enchant and one cloud particle.
     */
    private static void spawnRangeRing(ServerLevel level, double cx, double cy, double cz, double radius) {
        int count = Math.max(24, (int) (radius * 6.0D));
        for (int i = 0; i < count; i++) {
            double angle = (Math.PI * 2.0D / count) * i;
            double px = cx + Math.cos(angle) * radius;
            double pz = cz + Math.sin(angle) * radius;

            level.sendParticles(ParticleTypes.ENCHANT, px, cy, pz, 1, 0.0D, 0.03D, 0.0D, 0.01D);
            level.sendParticles(ParticleTypes.CLOUD, px, cy, pz, 1, 0.0D, 0.01D, 0.0D, 0.01D);
        }
    }
}
