package net.minecraft.world.level.material;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for Minecraft's FluidState: a fluid with a map of property values (level, falling). */
public final class FluidState {
    private final Fluid owner;
    private final Map<Property<?>, Comparable<?>> values;

    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Map.copyOf(values);
    }

    public Fluid getType() {
        return owner;
    }

    public boolean isEmpty() {
        return owner.isEmpty();
    }

    public boolean isSource() {
        return owner.isSource(this);
    }

    public int getAmount() {
        return owner.getAmount(this);
    }

    public boolean is(Fluid fluid) {
        return owner == fluid;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.wrapAsHolder(owner).is(tag);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    // the stand-in has no StateDefinition: setting a property the state lacks adds it
    public <T extends Comparable<T>, V extends T> FluidState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return new FluidState(owner, next);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidState other && other.owner == owner && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, values);
    }
}
