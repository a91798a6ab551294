// Stand-in for Minecraft's TamableAnimal (not the real one): only what this mod calls.
package net.minecraft.world.entity;
import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    /** The client twin knows its owner, as the synced entity data tells it. */
    @Override
    public void copyStateFrom(Entity server) {
        super.copyStateFrom(server);
        if (server instanceof TamableAnimal tamable) {
            ownerUUID = tamable.ownerUUID;
        }
    }
}
