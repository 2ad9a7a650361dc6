package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's GameRules: registered rule keys with their types, and one level's rule values. */
public class GameRules {
    private static final Map<Key<?>, Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();
    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name);
        synchronized (GAME_RULE_TYPES) {
            // Unlike the game's Key, this one keeps no category; equality rests on the name alone.
            if (GAME_RULE_TYPES.put(key, type) != null) {
                throw new IllegalStateException("Duplicate game rule registration for " + name);
            }
        }
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        // Values are made on first request, so rules registered after this GameRules was built
        // still work, and an unregistered key throws. The game fills its map once at construction,
        // so a missing key gives null there.
        return (T) rules.computeIfAbsent(key, k -> {
            Type<?> type;
            synchronized (GAME_RULE_TYPES) {
                type = GAME_RULE_TYPES.get(k);
            }
            if (type == null) {
                throw new IllegalArgumentException("Unregistered game rule " + k);
            }
            return type.createRule();
        });
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public int getInt(Key<IntegerValue> key) {
        return getRule(key).get();
    }

    public enum Category {
        PLAYER,
        DROPS
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        Key(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key<?> other && other.id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class Type<T extends Value<T>> {
        private final Function<Type<T>, T> constructor;

        Type(Function<Type<T>, T> constructor) {
            this.constructor = constructor;
        }

        public T createRule() {
            return constructor.apply(this);
        }
    }

    public abstract static class Value<T extends Value<T>> {
        protected final Type<T> type;

        protected Value(Type<T> type) {
            this.type = type;
        }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(Type<BooleanValue> type, boolean value) {
            super(type);
            this.value = value;
        }

        public static Type<BooleanValue> create(boolean defaultValue) {
            return new Type<>(type -> new BooleanValue(type, defaultValue));
        }

        public boolean get() {
            return value;
        }

        /**
         * The server is ignored and no change callback runs, unlike the game's set, which calls
         * onChanged and the rule type's callback.
         */
        public void set(boolean value, @Nullable MinecraftServer server) {
            this.value = value;
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(Type<IntegerValue> type, int value) {
            super(type);
            this.value = value;
        }

        public static Type<IntegerValue> create(int defaultValue) {
            return new Type<>(type -> new IntegerValue(type, defaultValue));
        }

        public int get() {
            return value;
        }

        /**
         * As with BooleanValue.set, the server is ignored and no change callback runs.
         */
        public void set(int value, @Nullable MinecraftServer server) {
            this.value = value;
        }
    }
}
