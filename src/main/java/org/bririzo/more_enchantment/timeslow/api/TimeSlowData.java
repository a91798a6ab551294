/*
 * Default in-memory implementation of the time-slow data. Sources live in a HashMap keyed by
 * source UUID, so each applying entity contributes at most one record, and later scans overwrite
 * that record in place. Everything besides the sources and the effective factor is scratch state
 * for the processors. clearRuntimeState returns every field to the same values as the field
 * initializers, and copyFrom carries over only the sources and the effective factor.
 */
package org.bririzo.more_enchantment.timeslow.api;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class TimeSlowData implements ITimeSlowData {
    /**
     * One record per source UUID; a repeated upsert from the same source replaces its factor and
     * expiry instead of adding a second entry.
     */
    private final Map<UUID, TimeSlowSourceRecord> sources = new HashMap<>();
    /**
     * Starts at 1.0, and clearRuntimeState restores it to 1.0.
     */
    private double effectiveFactor = 1.0D;

    private boolean livingStateApplied = false;
    private double lastAppliedLivingFactor = 1.0D;

    private boolean projectileStateInitialized = false;
    private double projectileBaseSpeed = 0.0D;
    private double projectileSpeedCap = 0.0D;

    private long nextAttackAllowedTick = 0L;
    private long nextNavigationRefreshTick = 0L;
    private long nextRetargetAllowedTick = 0L;
    /**
     * -1 marks that no target id is remembered; clearRuntimeState restores it.
     */
    private int rememberedTargetId = -1;

    private boolean lookStateInitialized = false;
    private float lastHeadYaw = 0.0F;
    private float lastBodyYaw = 0.0F;

    private boolean jumpScaledThisAirPhase = false;
    private boolean wasOnGroundLastTick = false;

    @Override
    public void upsertSource(UUID sourceUuid, double factor, long expireGameTick) {
        // Mutates the existing record rather than replacing it, so any reference obtained from
        // getSources sees the new factor and expiry.
        TimeSlowSourceRecord record = sources.get(sourceUuid);
        if (record == null) {
            sources.put(sourceUuid, new TimeSlowSourceRecord(sourceUuid, factor, expireGameTick));
            return;
        }
        record.setFactor(factor);
        record.setExpireGameTick(expireGameTick);
    }

    @Override
    public void purgeExpired(long gameTime) {
        Iterator<Map.Entry<UUID, TimeSlowSourceRecord>> iterator = sources.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, TimeSlowSourceRecord> entry = iterator.next();
            // Strict comparison keeps a source alive through its expiry tick: with expireGameTick
            // 1020, purging at 1020 keeps it and purging at 1021 removes it.
            if (entry.getValue().getExpireGameTick() < gameTime) {
                // Removal has to go through the iterator; removing from the map inside this loop
                // would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    @Override
    public Collection<TimeSlowSourceRecord> getSources() {
        // Returns the map's live values view, not a copy; adding a new source or purging while
        // iterating it throws ConcurrentModificationException.
        return sources.values();
    }

    @Override
    public boolean hasActiveSources() {
        // True as soon as one record remains, whatever its factor.
        return !sources.isEmpty();
    }

    @Override
    public void clearSources() {
        sources.clear();
    }

    @Override
    public double getEffectiveFactor() {
        return effectiveFactor;
    }

    @Override
    public void setEffectiveFactor(double factor) {
        this.effectiveFactor = factor;
    }

    @Override
    public boolean isLivingStateApplied() {
        return livingStateApplied;
    }

    @Override
    public void setLivingStateApplied(boolean applied) {
        this.livingStateApplied = applied;
    }

    @Override
    public double getLastAppliedLivingFactor() {
        return lastAppliedLivingFactor;
    }

    @Override
    public void setLastAppliedLivingFactor(double factor) {
        this.lastAppliedLivingFactor = factor;
    }

    @Override
    public boolean isProjectileStateInitialized() {
        return projectileStateInitialized;
    }

    @Override
    public void setProjectileStateInitialized(boolean initialized) {
        this.projectileStateInitialized = initialized;
    }

    @Override
    public double getProjectileBaseSpeed() {
        return projectileBaseSpeed;
    }

    @Override
    public void setProjectileBaseSpeed(double speed) {
        this.projectileBaseSpeed = speed;
    }

    @Override
    public double getProjectileSpeedCap() {
        return projectileSpeedCap;
    }

    @Override
    public void setProjectileSpeedCap(double speedCap) {
        this.projectileSpeedCap = speedCap;
    }

    @Override
    public long getNextAttackAllowedTick() {
        return nextAttackAllowedTick;
    }

    @Override
    public void setNextAttackAllowedTick(long tick) {
        this.nextAttackAllowedTick = tick;
    }

    @Override
    public long getNextNavigationRefreshTick() {
        return nextNavigationRefreshTick;
    }

    @Override
    public void setNextNavigationRefreshTick(long tick) {
        this.nextNavigationRefreshTick = tick;
    }

    @Override
    public long getNextRetargetAllowedTick() {
        return nextRetargetAllowedTick;
    }

    @Override
    public void setNextRetargetAllowedTick(long tick) {
        this.nextRetargetAllowedTick = tick;
    }

    @Override
    public int getRememberedTargetId() {
        return rememberedTargetId;
    }

    @Override
    public void setRememberedTargetId(int entityId) {
        this.rememberedTargetId = entityId;
    }

    @Override
    public boolean isLookStateInitialized() {
        return lookStateInitialized;
    }

    @Override
    public void setLookStateInitialized(boolean initialized) {
        this.lookStateInitialized = initialized;
    }

    @Override
    public float getLastHeadYaw() {
        return lastHeadYaw;
    }

    @Override
    public void setLastHeadYaw(float yaw) {
        this.lastHeadYaw = yaw;
    }

    @Override
    public float getLastBodyYaw() {
        return lastBodyYaw;
    }

    @Override
    public void setLastBodyYaw(float yaw) {
        this.lastBodyYaw = yaw;
    }

    @Override
    public boolean isJumpScaledThisAirPhase() {
        return jumpScaledThisAirPhase;
    }

    @Override
    public void setJumpScaledThisAirPhase(boolean scaled) {
        this.jumpScaledThisAirPhase = scaled;
    }

    @Override
    public boolean wasOnGroundLastTick() {
        return wasOnGroundLastTick;
    }

    @Override
    public void setWasOnGroundLastTick(boolean onGround) {
        this.wasOnGroundLastTick = onGround;
    }

    @Override
    public void clearRuntimeState() {
        // Drops every source too, so an entity cleared here reports no active sources until a
        // fresh scan upserts one.
        clearSources();
        effectiveFactor = 1.0D;
        livingStateApplied = false;
        lastAppliedLivingFactor = 1.0D;
        projectileStateInitialized = false;
        projectileBaseSpeed = 0.0D;
        projectileSpeedCap = 0.0D;
        nextAttackAllowedTick = 0L;
        nextNavigationRefreshTick = 0L;
        nextRetargetAllowedTick = 0L;
        rememberedTargetId = -1;
        lookStateInitialized = false;
        lastHeadYaw = 0.0F;
        lastBodyYaw = 0.0F;
        jumpScaledThisAirPhase = false;
        wasOnGroundLastTick = false;
    }

    @Override
    public void copyFrom(ITimeSlowData other) {
        // Clears first so no source or state from this instance survives alongside the copied
        // ones.
        clearRuntimeState();

        // Only the effective factor and the source records are taken from other; each record is
        // re-created through upsertSource, so the two instances share no record objects.
        setEffectiveFactor(other.getEffectiveFactor());
        for (TimeSlowSourceRecord record : other.getSources()) {
            upsertSource(record.getSourceUuid(), record.getFactor(), record.getExpireGameTick());
        }

        // Per-tick processor state is not copied: these calls leave every field at the default
        // clearRuntimeState already set, so processors start from scratch on this instance.
        setLivingStateApplied(false);
        setLastAppliedLivingFactor(1.0D);
        setProjectileStateInitialized(false);
        setProjectileBaseSpeed(0.0D);
        setProjectileSpeedCap(0.0D);
        setNextAttackAllowedTick(0L);
        setNextNavigationRefreshTick(0L);
        setNextRetargetAllowedTick(0L);
        setRememberedTargetId(-1);
        setLookStateInitialized(false);
        setLastHeadYaw(0.0F);
        setLastBodyYaw(0.0F);
        setJumpScaledThisAirPhase(false);
        setWasOnGroundLastTick(false);
    }
}
