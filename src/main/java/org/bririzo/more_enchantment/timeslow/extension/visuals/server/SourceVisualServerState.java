/*
 * Plain mutable record of the values the server last broadcast for one source player's time-slow
 * visual. Each field has a getter and a setter and nothing else. Until set, active is false, the
 * numbers are zero and dimension is null. It has no logic of its own, so callers decide when
 * values count as changed and when to write them.
 */
package org.bririzo.more_enchantment.timeslow.extension.visuals.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * What the server last broadcast for one source player's time-slow visual.
 */
public class SourceVisualServerState {
    private boolean active;
    private int sourceEntityId;
    private double factor;
    private double radius;
    private int visualPresetId;
    private int soundPresetId;
    /**
     * Stays null until setDimension is called, so readers must allow for a state that was never
     * filled in.
     */
    private ResourceKey<Level> dimension;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getSourceEntityId() {
        return sourceEntityId;
    }

    public void setSourceEntityId(int sourceEntityId) {
        this.sourceEntityId = sourceEntityId;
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

    public int getVisualPresetId() {
        return visualPresetId;
    }

    public void setVisualPresetId(int visualPresetId) {
        this.visualPresetId = visualPresetId;
    }

    public int getSoundPresetId() {
        return soundPresetId;
    }

    public void setSoundPresetId(int soundPresetId) {
        this.soundPresetId = soundPresetId;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public void setDimension(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }
}
