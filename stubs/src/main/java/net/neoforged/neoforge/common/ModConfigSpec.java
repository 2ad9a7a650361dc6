package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.neoforged.fml.config.IConfigSpec;

/** Stand-in for NeoForge's ModConfigSpec: typed config values with defaults, comments and ranges, read from a TOML config. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig loadedConfig;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    // Takes each value from the config, putting the default (and the comment) in where it is missing or invalid.
    @Override
    public void acceptConfig(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            value.load(config);
        }
        this.loadedConfig = config;
    }

    // Writes the loaded config back to its file, when it was read from one.
    public void save() {
        // With no config loaded, or one not read from a file, nothing happens here, unlike
        // NeoForge, which throws when no config has been loaded.
        if (loadedConfig instanceof FileConfig file) {
            file.save();
        }
    }

    /**
     * This builder has no push or pop, unlike NeoForge's, so each path is written out whole, with
     * dots between its parts, which ConfigValue splits on.
     */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, range(comment, min, max), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, range(comment, min, max), defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            String allowed = "Allowed Values: " + String.join(", ",
                    Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).toList());
            return add(new EnumValue<>(path, comment == null ? allowed : comment + "\n" + allowed, defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path, comment, defaultValue, raw -> {
                if (!(raw instanceof List<?> list) || !list.stream().allMatch(elementValidator)) return null;
                @SuppressWarnings("unchecked")
                List<? extends T> typed = (List<? extends T>) List.copyOf(list);
                return typed;
            }));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private static String range(String comment, Object min, Object max) {
            String range = "Range: " + min + " ~ " + max;
            return comment == null ? range : comment + "\n" + range;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private ModConfigSpec spec;
        private T value;

        // reader turns the raw config entry into a value, or gives null when the entry is not valid
        ConfigValue(String path, String comment, T defaultValue, Function<Object, T> reader) {
            this.path = List.of(path.split("\\."));
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.reader = reader;
        }

        @Override
        public T get() {
            if (spec == null || spec.loadedConfig == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        public void set(T value) {
            if (spec == null || spec.loadedConfig == null) {
                throw new IllegalStateException("Cannot set config value without assigned Config object present");
            }
            spec.loadedConfig.set(path, toConfig(value));
            this.value = value;
        }

        public void save() {
            spec.save();
        }

        Object toConfig(T value) {
            return value;
        }

        void load(CommentedConfig config) {
            Object raw = config.get(path);
            T read = raw == null ? null : reader.apply(raw);
            if (read == null) {
                read = defaultValue;
                config.set(path, toConfig(defaultValue));
            }
            if (comment != null) {
                config.setComment(path, comment);
            }
            this.value = read;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, raw -> raw instanceof Number n && n.doubleValue() == n.longValue()
                    && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String path, String comment, T defaultValue) {
            super(path, comment, defaultValue, raw -> {
                Class<T> type = defaultValue.getDeclaringClass();
                if (type.isInstance(raw)) return type.cast(raw);
                if (!(raw instanceof String s)) return null;
                for (T constant : type.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(s)) return constant;
                }
                return null;
            });
        }

        @Override
        Object toConfig(T value) {
            return value.name();
        }
    }
}
