// Stand-in for Minecraft's PrimedTnt (not the real one): only what this mod calls.
package net.minecraft.world.entity.item;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Lit TNT: the fuse falls by one a tick and the TNT is gone at 0 (no explosion here). */
public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public int getFuse() {
        return fuse;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && --fuse <= 0) {
            discard();
        }
    }
}
