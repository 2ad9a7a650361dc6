package net.minecraft.network.syncher;

/** Stand-in for Minecraft's EntityDataSerializer: the kind of a synched value and how it is copied. */
public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
