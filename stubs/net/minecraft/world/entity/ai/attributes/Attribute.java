// Stand-in for Minecraft's Attribute (not the real one): only what this mod calls.
package net.minecraft.world.entity.ai.attributes;
/** A ranged attribute: values are clamped to [min, max]. */
public class Attribute {
    private final String descriptionId;
    private final double min;
    private final double max;

    public Attribute(String descriptionId, double min, double max) {
        this.descriptionId = descriptionId;
        this.min = min;
        this.max = max;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }
}
