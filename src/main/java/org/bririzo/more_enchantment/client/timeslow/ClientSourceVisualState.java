/*
 * Mutable holder for one time-slow source on the client, fixed to the source entity's id at
 * construction. Its callers set the active flag, factor, radius and preset ids. missingTicks is a
 * counter they increment while the entity is absent and reset when it returns.
 */
package org.bririzo.more_enchantment.client.timeslow;

/**
 * Client copy of one time-slow source, keyed by its entity id, plus how many ticks its entity has
 * been missing.
 */
public class ClientSourceVisualState {
    private final int sourceEntityId;
    private boolean active;
    /**
     * Starts at 1.0, not 0, before any update has set it.
     */
    private double factor = 1.0D;
    private double radius;
    private int visualPresetId;
    private int soundPresetId;
    /**
     * Changed only by incrementMissingTicks (plus one) and resetMissingTicks (back to zero); this
     * class puts no upper limit on it.
     */
    private int missingTicks;

    public ClientSourceVisualState(int sourceEntityId) {
        this.sourceEntityId = sourceEntityId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setVisualPresetId(int visualPresetId) {
        this.visualPresetId = visualPresetId;
    }

    public void setSoundPresetId(int soundPresetId) {
        this.soundPresetId = soundPresetId;
    }

    public int getMissingTicks() {
        return missingTicks;
    }

    public void incrementMissingTicks() {
        missingTicks++;
    }

    public void resetMissingTicks() {
        missingTicks = 0;
    }
}
