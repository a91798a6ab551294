/*
 * Collects hits dealt to entities during a time stop and releases them all at once later.
 * addDelayedHit adds damage, hit count and a knockback vector to a per-target entry in a static
 * map and plays a small cue for each hit. applyAll drains the map, deals each target's total in
 * one hurt call, adds a clamped burst knockback and plays heavier effects. The
 * applyingDelayedDamage flag is true only during that release loop, so its hurt calls can be told
 * apart; clear resets both the map and the flag.
 */
package org.bririzo.more_enchantment.timestop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class DelayedDamageManager {

    /**
     * One entry per target UUID; hits from any owner add up in the same entry.
     */
    private static final Map<UUID, DelayedHitEntry> delayedHitMap = new HashMap<>();
    private static boolean applyingDelayedDamage = false;

    private DelayedDamageManager() {
    }

    public static boolean isApplyingDelayedDamage() {
        return applyingDelayedDamage;
    }

    public static void clear() {
        delayedHitMap.clear();
        applyingDelayedDamage = false;
    }

    /**
     * Null-safe: a null target reports no delayed hit.
     */
    public static boolean hasDelayedHit(LivingEntity target) {
        return target != null && delayedHitMap.containsKey(target.getUUID());
    }

    /**
     * Returns 0 for a null target or one with no entry.
     */
    public static float getDelayedDamage(LivingEntity target) {
        if (target == null) {
            return 0.0F;
        }

        DelayedHitEntry entry = delayedHitMap.get(target.getUUID());
        return entry == null ? 0.0F : entry.totalDamage;
    }

    public static void addDelayedHit(ServerLevel level, ServerPlayer owner, LivingEntity target, DamageSource source,
                                     float amount) {
        // Null arguments and non-positive amounts are ignored, so zero damage never creates an
        // entry.
        if (level == null || owner == null || target == null || amount <= 0.0F) {
            return;
        }

        DelayedHitEntry entry = delayedHitMap.computeIfAbsent(target.getUUID(), uuid -> new DelayedHitEntry(uuid));
        entry.totalDamage += amount;
        entry.hitCount++;
        entry.lastDamageGameTime = level.getGameTime();
        entry.lastAttackerUuid = owner.getUUID();

        // Knockback adds up per hit. Example: three 4-damage hits from one direction give
        // horizontal 3 × 0.40 = 1.20 and vertical 3 × 0.144 = 0.432 before clamping.
        Vec3 knockback = computeKnockbackVector(owner, target, source, amount);
        entry.knockbackX += knockback.x;
        entry.knockbackY += knockback.y;
        entry.knockbackZ += knockback.z;

        playDelayedHitFeedback(level, target, entry.hitCount);
    }

    public static void applyAll(ServerLevel level, ServerPlayer owner) {
        // A null level or empty map only resets state.
        if (level == null || delayedHitMap.isEmpty()) {
            clear();
            return;
        }

        // The loop iterates over a copy, so addDelayedHit can run during it without disturbing the
        // loop. Clearing the map first keeps any hits added that way for a later release.
        List<DelayedHitEntry> entries = new ArrayList<>(delayedHitMap.values());
        delayedHitMap.clear();

        // Set inside try/finally so an exception from hurt still resets the flag.
        applyingDelayedDamage = true;
        try {
            for (DelayedHitEntry entry : entries) {
                Entity entity = level.getEntity(entry.targetUuid);
                // Targets that are unloaded, dead or not living are skipped, and their entries are
                // already discarded.
                if (!(entity instanceof LivingEntity target) || !target.isAlive() || entry.totalDamage <= 0.0F) {
                    continue;
                }

                // Zeroing the vanilla invulnerability and hurt timers lets the whole total land
                // even right after another hit. Zeroing them again afterwards leaves the target
                // open to further hits at once.
                target.invulnerableTime = 0;
                target.hurtTime = 0;
                target.hurtDuration = 0;

                DamageSource finalSource;

                // Damage is credited to the owner as a player attack only while the owner is
                // present and alive; otherwise a generic source is used.
                if (owner != null && owner.isAlive()) {
                    finalSource = level.damageSources().playerAttack(owner);
                } else {
                    finalSource = level.damageSources().generic();
                }

                target.hurt(finalSource, entry.totalDamage);

                target.invulnerableTime = 0;
                target.hurtTime = 0;
                target.hurtDuration = 0;

                Vec3 burst = clampBurstVector(
                        new Vec3(entry.knockbackX, entry.knockbackY, entry.knockbackZ),
                        entry.hitCount
                );
                applyBurstKnockback(target, burst);
                playReleaseImpactFeedback(level, target, entry.hitCount, entry.totalDamage, burst);
            }
        } finally {
            applyingDelayedDamage = false;
        }
    }

    private static Vec3 computeKnockbackVector(ServerPlayer owner, LivingEntity target, DamageSource source,
                                              float amount) {
        // Direction choice: a direct entity that differs from the cause, such as a projectile,
        // gives its motion, or its horizontal offset to the target if it is nearly still.
        // Otherwise the horizontal offset from the cause is used, and with neither, the owner's
        // look direction.
        Entity direct = source.getDirectEntity();
        Entity sourceEntity = source.getEntity();

        Vec3 dir;
        if (direct != null && direct != sourceEntity) {
            dir = direct.getDeltaMovement();
            if (dir.lengthSqr() < 1.0E-4D) {
                dir = new Vec3(target.getX() - direct.getX(), 0.0D, target.getZ() - direct.getZ());
            }
        } else if (sourceEntity != null) {
            dir = new Vec3(target.getX() - sourceEntity.getX(), 0.0D, target.getZ() - sourceEntity.getZ());
        } else {
            dir = owner.getLookAngle();
        }

        // Vertical direction is dropped. If the result is under 0.01 long (squared 1.0E-4), the
        // owner's horizontal look is used, and finally +Z.
        dir = new Vec3(dir.x, 0.0D, dir.z);
        if (dir.lengthSqr() < 1.0E-4D) {
            dir = new Vec3(owner.getLookAngle().x, 0.0D, owner.getLookAngle().z);
        }
        if (dir.lengthSqr() < 1.0E-4D) {
            dir = new Vec3(0.0D, 0.0D, 1.0D);
        }

        dir = dir.normalize();

        // Strength grows with damage up to caps: horizontal 0.22 plus 0.045 per damage up to 12
        // (max 0.76), vertical 0.08 plus 0.016 per damage up to 10 (max 0.24).
        double horizontal = 0.22D + Math.min(amount, 12.0F) * 0.045D;
        double vertical = 0.08D + Math.min(amount, 10.0F) * 0.016D;

        return new Vec3(dir.x * horizontal, vertical, dir.z * horizontal);
    }

    /**
     * Horizontal length is capped at 1.15 plus 0.16 per hit up to 10 hits (max 2.75), keeping
     * direction. Vertical is clamped to between 0.10 and 0.35 plus 0.08 per hit (max 1.15).
     * Example: three 12-damage hits give horizontal 2.28, scaled down to 1.63, and vertical 0.72,
     * lowered to 0.59.
     */
    private static Vec3 clampBurstVector(Vec3 raw, int hitCount) {
        double x = raw.x;
        double y = raw.y;
        double z = raw.z;

        double horizontalLen = Math.sqrt(x * x + z * z);
        double maxHorizontal = 1.15D + Math.min(hitCount, 10) * 0.16D;
        double maxVertical = 0.35D + Math.min(hitCount, 10) * 0.08D;

        // The 1.0E-6 guard avoids dividing by a near-zero length.
        if (horizontalLen > maxHorizontal && horizontalLen > 1.0E-6D) {
            double scale = maxHorizontal / horizontalLen;
            x *= scale;
            z *= scale;
        }

        y = Mth.clamp(y, 0.10D, maxVertical);

        return new Vec3(x, y, z);
    }

    /**
     * The burst is added to the target's current motion rather than replacing it. hurtMarked flags
     * the velocity for clients, and any fall distance built up so far is cleared.
     */
    private static void applyBurstKnockback(LivingEntity target, Vec3 burst) {
        Vec3 current = target.getDeltaMovement();
        Vec3 finalMotion = current.add(burst.x, burst.y, burst.z);

        target.setDeltaMovement(finalMotion);
        target.hurtMarked = true;
        target.hasImpulse = true;
        target.fallDistance = 0.0F;
    }

    /**
     * Plays at about 55% of the target's height. The bass volume rises 0.03 per hit up to 6 hits
     * (0.35 to 0.53), and the null player argument lets every nearby player hear it.
     */
    private static void playDelayedHitFeedback(ServerLevel level, LivingEntity target, int hitCount) {
        double x = target.getX();
        double y = target.getY() + target.getBbHeight() * 0.55D;
        double z = target.getZ();

        level.playSound(
                null,
                target.blockPosition(),
                SoundEvents.NOTE_BLOCK_BASS.value(),
                SoundSource.PLAYERS,
                0.35F + Math.min(hitCount, 6) * 0.03F,
                0.55F
        );
        level.playSound(
                null,
                target.blockPosition(),
                SoundEvents.PLAYER_ATTACK_NODAMAGE,
                SoundSource.PLAYERS,
                0.22F,
                0.65F
        );

        level.sendParticles(ParticleTypes.FLASH, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.sendParticles(ParticleTypes.CRIT, x, y, z, 4, 0.12D, 0.12D, 0.12D, 0.02D);
        level.sendParticles(ParticleTypes.ENCHANT, x, y, z, 3, 0.10D, 0.10D, 0.10D, 0.02D);
    }

    private static void playReleaseImpactFeedback(ServerLevel level, LivingEntity target, int hitCount,
                                                  float totalDamage, Vec3 burst) {
        double x = target.getX();
        double y = target.getY() + target.getBbHeight() * 0.55D;
        double z = target.getZ();

        // Volumes and particle counts grow with hitCount and are capped. Example: 5 hits give hurt
        // volume 1.10, 7 damage indicators and 9 poofs.
        float volume = 0.75F + Math.min(hitCount, 8) * 0.07F;
        float pitch = 0.85F;

        level.playSound(
                null,
                target.blockPosition(),
                SoundEvents.GENERIC_HURT,
                SoundSource.PLAYERS,
                volume,
                pitch
        );

        level.playSound(
                null,
                target.blockPosition(),
                SoundEvents.PLAYER_ATTACK_CRIT,
                SoundSource.PLAYERS,
                0.55F + Math.min(hitCount, 8) * 0.04F,
                0.75F
        );

        level.playSound(
                null,
                target.blockPosition(),
                SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS,
                0.20F + Math.min(hitCount, 8) * 0.03F,
                1.45F
        );

        int indicatorCount = Math.min(2 + hitCount, 16);
        int poofCount = Math.min(4 + hitCount, 20);

        level.sendParticles(ParticleTypes.FLASH, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, x, y, z, indicatorCount, 0.30D, 0.25D, 0.30D, 0.06D);
        level.sendParticles(ParticleTypes.POOF, x, y, z, poofCount, 0.35D, 0.30D, 0.35D, 0.08D);
        level.sendParticles(ParticleTypes.CLOUD, x, y, z, Math.min(3 + hitCount, 14), 0.28D, 0.20D, 0.28D, 0.03D);
        // The crit spread widens with the burst's horizontal parts. The vertical spread uses 45%
        // of the burst's y, with a floor of 0.02.
        double bx = burst.x;
        double by = Math.max(0.02D, burst.y * 0.45D);
        double bz = burst.z;

        level.sendParticles(
                ParticleTypes.CRIT,
                x,
                y,
                z,
                Math.min(4 + hitCount, 18),
                Math.abs(bx) * 0.25D + 0.12D,
                by + 0.10D,
                Math.abs(bz) * 0.25D + 0.12D,
                0.04D
        );
    }

    /**
     * Mutable per-target accumulator whose fields the outer class reads and writes directly; one
     * instance lives in the map until applyAll or clear drops it.
     */
    private static class DelayedHitEntry {
        private final UUID targetUuid;
        private float totalDamage = 0.0F;
        private int hitCount = 0;
        private long lastDamageGameTime = 0L;
        private UUID lastAttackerUuid = null;

        private double knockbackX = 0.0D;
        private double knockbackY = 0.0D;
        private double knockbackZ = 0.0D;

        private DelayedHitEntry(UUID targetUuid) {
            this.targetUuid = targetUuid;
        }
    }
}
