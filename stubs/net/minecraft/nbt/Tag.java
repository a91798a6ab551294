// Stand-in for Minecraft's Tag (not the real one): only what this mod calls.
package net.minecraft.nbt;
public interface Tag {
    Tag copy();
}
