/*
 * Per-entity time-slow state exposed as a Forge capability. Callers record slow sources keyed by
 * the UUID of the entity that applied them, each with a factor and the game tick it lasts through,
 * and purge them by game time. The combined factor is stored back through setEffectiveFactor. The
 * remaining accessors hold bookkeeping that the living and projectile processors keep between
 * ticks, and clearRuntimeState and copyFrom reset or transfer it.
 */
package org.bririzo.more_enchantment.timeslow.api;

import java.util.Collection;
import java.util.UUID;

import net.minecraftforge.common.capabilities.AutoRegisterCapability;

/**
 * Lets Forge register this type without a separate registration call, so CapabilityManager.get can
 * resolve it.
 */
@AutoRegisterCapability
public interface ITimeSlowData {
    void upsertSource(UUID sourceUuid, double factor, long expireGameTick);

    void purgeExpired(long gameTime);

    Collection<TimeSlowSourceRecord> getSources();

    boolean hasActiveSources();

    void clearSources();

    double getEffectiveFactor();

    void setEffectiveFactor(double factor);

    boolean isLivingStateApplied();

    void setLivingStateApplied(boolean applied);

    double getLastAppliedLivingFactor();

    void setLastAppliedLivingFactor(double factor);

    boolean isProjectileStateInitialized();

    void setProjectileStateInitialized(boolean initialized);

    double getProjectileBaseSpeed();

    void setProjectileBaseSpeed(double speed);

    double getProjectileSpeedCap();

    void setProjectileSpeedCap(double speedCap);

    long getNextAttackAllowedTick();

    void setNextAttackAllowedTick(long tick);

    long getNextNavigationRefreshTick();

    void setNextNavigationRefreshTick(long tick);

    long getNextRetargetAllowedTick();

    void setNextRetargetAllowedTick(long tick);

    int getRememberedTargetId();

    void setRememberedTargetId(int entityId);

    boolean isLookStateInitialized();

    void setLookStateInitialized(boolean initialized);

    float getLastHeadYaw();

    void setLastHeadYaw(float yaw);

    float getLastBodyYaw();

    void setLastBodyYaw(float yaw);

    boolean isJumpScaledThisAirPhase();

    void setJumpScaledThisAirPhase(boolean scaled);

    boolean wasOnGroundLastTick();

    void setWasOnGroundLastTick(boolean onGround);

    void clearRuntimeState();

    void copyFrom(ITimeSlowData other);
}
