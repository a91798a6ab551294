// Stand-in for Minecraft's DamageSource (not the real one): only what this mod calls.
package net.minecraft.world.damagesource;
import net.minecraft.world.entity.Entity;

/** What hurt: a message id, the entity that hit directly and the one that caused it. */
public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() {
        return msgId;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }
}
