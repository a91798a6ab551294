// Stand-in for Forge's INBTSerializable (not the real one): only what this mod calls.
package net.minecraftforge.common.util;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

public interface INBTSerializable<T extends Tag> {
    T serializeNBT(HolderLookup.Provider provider);

    void deserializeNBT(HolderLookup.Provider provider, T nbt);
}
