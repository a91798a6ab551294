// Stand-in for Minecraft's OwnableEntity (not the real one): only what this mod calls.
package net.minecraft.world.entity;
import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();
}
