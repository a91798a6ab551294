/*
 * Capability provider that owns one TimeSlowData per attached object and hands it out lazily.
 */
package org.bririzo.more_enchantment.timeslow.api;

import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TimeSlowDataProvider implements ICapabilityProvider {
    private final TimeSlowData backend = new TimeSlowData();
    private final LazyOptional<ITimeSlowData> optional = LazyOptional.of(() -> backend);

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Returns the data only for the time-slow capability, ignoring side; any other capability
        // gets an empty optional.
        return TimeSlowCapabilities.TIME_SLOW.orEmpty(cap, optional);
    }

    /**
     * After this, holders of the optional see it as absent.
     */
    public void invalidate() {
        this.optional.invalidate();
    }
}
