// Stand-in for Forge's ForgeConfigSpec (not the real one): only what this mod calls.
package net.minecraftforge.common;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

/** Keeps each value's path, default and range or validator; a value reads its default until set. */
public class ForgeConfigSpec {
    /**
     * Holds only each value's spec by path, and no file is read or written, whereas Forge's spec
     * also carries the loaded config.
     */
    private final Map<List<String>, ValueSpec> specs;

    private ForgeConfigSpec(Map<List<String>, ValueSpec> specs) {
        this.specs = specs;
    }

    public ValueSpec getRaw(List<String> path) {
        return specs.get(path);
    }

    public static class ValueSpec {
        private final Object defaultValue;
        private final Range<?> range;
        private final Predicate<Object> validator;

        private ValueSpec(Object defaultValue, Range<?> range, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.range = range;
            this.validator = validator;
        }

        public Object getDefault() {
            return defaultValue;
        }

        public Range<?> getRange() {
            return range;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }
    }

    public static class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private final V min;
        private final V max;

        private Range(V min, V max) {
            this.min = min;
            this.max = max;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean test(Object value) {
            return value != null && min.getClass().isInstance(value)
                    && ((V) value).compareTo(min) >= 0 && ((V) value).compareTo(max) <= 0;
        }
    }

    public static class Builder {
        private final Map<List<String>, ValueSpec> specs = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();

        /** Comments are for the config file, which the stand-in does not write. */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String section) {
            currentPath.add(section);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop past the root");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V define(List<String> name, T defaultValue, Range<?> range,
                                                      Predicate<Object> validator, Function<List<String>, V> value) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(name);
            if (specs.containsKey(path)) {
                throw new IllegalArgumentException("Duplicate config value: " + String.join(".", path));
            }
            specs.put(List.copyOf(path), new ValueSpec(defaultValue, range, validator));
            V result = value.apply(List.copyOf(path));
            result.setDefault(defaultValue);
            return result;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(List.of(path), defaultValue, null, v -> v != null && defaultValue.getClass().isInstance(v), ConfigValue::new);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return define(List.of(path), defaultValue, null, v -> v instanceof Boolean, BooleanValue::new);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(min, max);
            return define(List.of(path), defaultValue, range, range, IntValue::new);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(min, max);
            return define(List.of(path), defaultValue, range, range, DoubleValue::new);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                                                                       Predicate<Object> elementValidator) {
            return define(path, defaultSupplier.get(), null,
                    v -> v instanceof List<?> list && list.stream().allMatch(elementValidator), ConfigValue::new);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T object = consumer.apply(this);
            return Pair.of(object, build());
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new LinkedHashMap<>(specs));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private T defaultValue;
        private T value;

        ConfigValue(List<String> path) {
            this.path = path;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            // Forge's get() throws before its config is loaded, but this one never does and falls
            // back to the default.
            return value != null ? value : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        void setDefault(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        public void set(T value) {
            this.value = Objects.requireNonNull(value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path) {
            super(path);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path) {
            super(path);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path) {
            super(path);
        }
    }
}
