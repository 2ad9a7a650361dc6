package net.minecraft.network.syncher;

/** Stand-in for Minecraft's EntityDataAccessor: the id and serializer of one synched entity value. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
    public int getId() {
        return id;
    }

    public EntityDataSerializer<T> getSerializer() {
        return serializer;
    }
}
