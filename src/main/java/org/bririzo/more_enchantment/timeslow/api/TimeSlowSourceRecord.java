/*
 * Mutable record of one slowdown source: the applying entity's UUID, its factor and the game tick
 * it lasts through. The UUID is fixed, while factor and expiry are updated in place by
 * upsertSource.
 */
package org.bririzo.more_enchantment.timeslow.api;

import java.util.UUID;

public class TimeSlowSourceRecord {
    private final UUID sourceUuid;
    private double factor;
    private long expireGameTick;

    public TimeSlowSourceRecord(UUID sourceUuid, double factor, long expireGameTick) {
        this.sourceUuid = sourceUuid;
        this.factor = factor;
        this.expireGameTick = expireGameTick;
    }

    public UUID getSourceUuid() {
        return sourceUuid;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public long getExpireGameTick() {
        return expireGameTick;
    }

    public void setExpireGameTick(long expireGameTick) {
        this.expireGameTick = expireGameTick;
    }
}
