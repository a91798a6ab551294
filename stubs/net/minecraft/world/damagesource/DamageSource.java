// Stand-in for Minecraft's DamageSource (not the real one): only what this mod calls.
package net.minecraft.world.damagesource;
import net.minecraft.world.entity.Entity;

/** What hurt: the entity that hit directly and the one that caused it. */
public class DamageSource {
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Entity directEntity, Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }
}
