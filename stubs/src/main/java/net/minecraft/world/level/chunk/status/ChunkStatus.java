package net.minecraft.world.level.chunk.status;

/** Stand-in for Minecraft's ChunkStatus: how far a chunk has been generated (the stand-in's chunks are always full). */
public class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
