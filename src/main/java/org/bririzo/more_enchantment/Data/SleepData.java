/*
 * Keeps an entity's sleep values in a sub-compound of its persistent data, created on first access
 * by getSleepData; values never written read back as 0 or false.
 */
package org.bririzo.more_enchantment.Data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public class SleepData {
    private static final String SLEEP_DATA_KEY = "more_enchantment.sleep_data";

    private SleepData() {}

    public static CompoundTag getSleepData(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // Inserting the empty tag first makes getCompound return the stored instance, so setTime
        // and setOrNot write into the entity's data rather than into a detached copy.
        if (!data.contains(SLEEP_DATA_KEY)) {
            data.put(SLEEP_DATA_KEY, new CompoundTag());
        }
        return data.getCompound(SLEEP_DATA_KEY);
    }

    public static int getTime(LivingEntity entity) {
        return getSleepData(entity).getInt("time");
    }

    public static void setTime(LivingEntity entity, int value) {
        getSleepData(entity).putInt("time", value);
    }

    public static boolean isOrNot(LivingEntity entity) {
        return getSleepData(entity).getBoolean("is_or_not");
    }

    public static void setOrNot(LivingEntity entity, boolean value) {
        getSleepData(entity).putBoolean("is_or_not", value);
    }
}
