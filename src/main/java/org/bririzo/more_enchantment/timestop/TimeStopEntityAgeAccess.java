package org.bririzo.more_enchantment.timestop;

import java.lang.reflect.Field;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Reads and writes the age field of item entities and experience orbs by reflection.
 */
public final class TimeStopEntityAgeAccess {
    /**
     * Looked up once when the class loads. A failed lookup leaves null, and then every get or set
     * for that type becomes a no-op.
     */
    private static final Field ITEM_AGE = findField(ItemEntity.class, "age");
    private static final Field ORB_AGE = findField(ExperienceOrb.class, "age");

    private TimeStopEntityAgeAccess() {
    }

    /**
     * Returns Integer.MIN_VALUE for any other entity type, a missing field or a failed read; real
     * ages may be negative.
     */
    public static int getAge(Entity entity) {
        Field field = fieldFor(entity);
        if (field == null) {
            return Integer.MIN_VALUE;
        }
        try {
            return field.getInt(entity);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return Integer.MIN_VALUE;
        }
    }

    public static void setAge(Entity entity, int age) {
        // The Integer.MIN_VALUE sentinel is skipped so a "no age" snapshot never overwrites a real
        // value. Negative ages are real: an item with an extended lifetime counts up from below 0.
        if (age == Integer.MIN_VALUE) {
            return;
        }
        Field field = fieldFor(entity);
        if (field == null) {
            return;
        }
        try {
            field.setInt(entity, age);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    private static Field fieldFor(Entity entity) {
        if (entity instanceof ItemEntity) {
            return ITEM_AGE;
        }
        if (entity instanceof ExperienceOrb) {
            return ORB_AGE;
        }
        return null;
    }

    private static Field findField(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }
}
