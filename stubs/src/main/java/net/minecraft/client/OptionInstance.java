/*
 * Holds one validated value. set swaps an invalid value for the initial value and calls the change
 * hook only when the value differs; for example, a FOV of 200 is outside 30 to 110 and becomes 70.
 */
package net.minecraft.client;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's OptionInstance: one client option with its caption, value set, current value and change hook. */
public final class OptionInstance<T> {
    private final String captionKey;
    private final Component caption;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final T initialValue;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String caption, TooltipSupplier<T> tooltip, CaptionBasedToString<T> valueStringifier,
                          ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this.captionKey = caption;
        this.caption = Component.translatable(caption);
        this.tooltip = tooltip;
        this.toString = valueStringifier;
        this.values = values;
        this.initialValue = initialValue;
        this.onValueUpdate = onValueUpdate;
        this.value = initialValue;
    }

    public static <T> TooltipSupplier<T> noTooltip() {
        return value -> null;
    }

    public T get() {
        return value;
    }

    public void set(T newValue) {
        // The swap to the initial value is silent here; the game logs an error when it does this.
        T validated = values.validateValue(newValue).orElse(initialValue);
        if (!Objects.equals(value, validated)) {
            value = validated;
            onValueUpdate.accept(validated);
        }
    }

    public Codec<T> codec() {
        return values.codec();
    }

    public Component getMessage() {
        return toString.toString(caption, value);
    }

    @Override
    public String toString() {
        return captionKey;
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
        Optional<T> validateValue(T value);

        Codec<T> codec();
    }

    public interface CycleableValueSet<T> extends ValueSet<T> {
    }

    public record Enum<T>(List<T> values, Codec<T> codec) implements CycleableValueSet<T> {
        @Override
        public Optional<T> validateValue(T value) {
            return values.contains(value) ? Optional.of(value) : Optional.empty();
        }
    }

    public record IntRange(int minInclusive, int maxInclusive) implements ValueSet<Integer> {
        @Override
        public Optional<Integer> validateValue(Integer value) {
            return value >= minInclusive && value <= maxInclusive ? Optional.of(value) : Optional.empty();
        }

        @Override
        public Codec<Integer> codec() {
            return Codec.INT;
        }
    }
}
