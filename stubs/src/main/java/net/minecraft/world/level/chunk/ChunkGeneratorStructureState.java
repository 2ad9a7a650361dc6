package net.minecraft.world.level.chunk;

/** Stand-in for Minecraft's ChunkGeneratorStructureState: the seeded state structure placements are decided with. */
public class ChunkGeneratorStructureState {
    private final long levelSeed;

    public ChunkGeneratorStructureState(long levelSeed) {
        this.levelSeed = levelSeed;
    }

    public long getLevelSeed() {
        return levelSeed;
    }
}
