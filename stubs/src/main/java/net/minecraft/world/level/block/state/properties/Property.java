package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/** Stand-in for Minecraft's Property: a named, typed block state property with its possible values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    public abstract Collection<T> getPossibleValues();

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Property<?> other && name.equals(other.name) && clazz == other.clazz
                && getPossibleValues().equals(other.getPossibleValues());
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + clazz.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
