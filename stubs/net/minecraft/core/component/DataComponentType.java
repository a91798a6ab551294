// Stand-in for Minecraft's DataComponentType (not the real one): only what this mod calls.
package net.minecraft.core.component;
public final class DataComponentType<T> {
    private final String name;
    private final Class<T> type;

    public DataComponentType(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public T cast(Object value) {
        return type.cast(value);
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
