// Stand-in for Minecraft's Item (not the real one): only what this mod calls.
package net.minecraft.world.item;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;

public class Item {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public int getMaxDamage() {
        return properties.durability;
    }

    <T> T getDefaultComponent(DataComponentType<T> type) {
        // Only FOOD has a default here, and any other type gives null, unlike the game's full
        // default component map.
        return type == DataComponents.FOOD ? type.cast(properties.food) : null;
    }

    @Override
    public String toString() {
        var key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    public static class Properties {
        private int durability;
        private FoodProperties food;

        public Properties durability(int durability) {
            this.durability = durability;
            return this;
        }

        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
