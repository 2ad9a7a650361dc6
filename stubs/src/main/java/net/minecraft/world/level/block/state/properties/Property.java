package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's Property: a named, typed block state property. */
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

    @Override
    public String toString() {
        return name;
    }
}
