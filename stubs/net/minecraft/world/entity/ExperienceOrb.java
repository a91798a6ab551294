// Stand-in for Minecraft's ExperienceOrb (not the real one): only what this mod calls.
package net.minecraft.world.entity;
import net.minecraft.world.level.Level;

/** An orb; its age counts up each tick and it despawns at 6000. */
public class ExperienceOrb extends Entity {
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && ++age >= 6000) {
            discard();
        }
    }
}
