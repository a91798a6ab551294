// Stand-in for Minecraft's LightningBolt (not the real one): only what this mod calls.
package net.minecraft.world.entity;
import net.minecraft.world.level.Level;

/** A bolt that flashes for two ticks. */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }

    @Override
    public void tick() {
        if (!level().isClientSide() && --life < 0) {
            discard();
        }
    }
}
