/*
 * Hunger data that halves the nutrition and saturation passed to eat(int, float) and exposes
 * itself as a serializable capability. getCapability hands out one shared LazyOptional of this
 * instance, and serializeNBT and deserializeNBT round-trip food level, saturation and exhaustion
 * through three tag keys.
 */
package org.bririzo.more_enchantment.ModFoodstats;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.food.FoodData;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModFoodStatsImpl extends FoodData implements ICapabilitySerializable<CompoundTag> {

    // 关键：用于持有能力实例的LazyOptional
    private final LazyOptional<ModFoodStatsImpl> lazyOptional = LazyOptional.of(() -> this);

    @Override
    public void eat(int nutrition, float saturationModifier) {
        // Integer division rounds down: a food worth 5 nutrition with modifier 0.6 gives 2 and
        // 0.3.
        int halvedFood = nutrition / 2;
        float halvedSaturation = saturationModifier / 2;
        super.eat(halvedFood, halvedSaturation);
    }

    // 获取能力
    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Any other capability, from any side, gets an empty optional.
        if (cap == ModCapabilities.MOD_FOOD_STATS) {
            return lazyOptional.cast();
        }
        return LazyOptional.empty();
    }

    // 序列化为NBT
    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag nbt = new CompoundTag();
        nbt.putInt("foodLevel", this.getFoodLevel());
        nbt.putFloat("saturationLevel", this.getSaturationLevel());
        // Exhaustion is stored as its raw float bits in an int tag, so intBitsToFloat in
        // deserializeNBT restores the exact value; both methods must change together.
        nbt.putInt("exhaustionLevel", Float.floatToIntBits(this.getExhaustionLevel()));
        return nbt;
    }

    // 从NBT反序列化
    @Override
    public void deserializeNBT(HolderLookup.Provider provider,CompoundTag nbt) {
        this.setFoodLevel(nbt.getInt("foodLevel"));
        this.setSaturation(nbt.getFloat("saturationLevel"));
        this.setExhaustion(Float.intBitsToFloat(nbt.getInt("exhaustionLevel")));
    }

    // 获取LazyOptional实例
    public LazyOptional<ModFoodStatsImpl> getLazyOptional() {
        return this.lazyOptional;
    }
}
