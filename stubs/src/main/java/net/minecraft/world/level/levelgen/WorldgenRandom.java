package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft's WorldgenRandom: a random source re-seeded from the world seed and a position for each generation step. */
public class WorldgenRandom extends LegacyRandomSource {
    private final RandomSource randomSource;

    public WorldgenRandom(RandomSource randomSource) {
        super(0L);
        this.randomSource = randomSource;
    }

    @Override
    public int next(int bits) {
        // Unlike the game, no count of calls is kept.
        return randomSource instanceof LegacyRandomSource legacy ? legacy.next(bits) : (int) (randomSource.nextLong() >>> 64 - bits);
    }

    @Override
    public void setSeed(long seed) {
        if (randomSource != null) {
            randomSource.setSeed(seed);
        }
    }

    public void setLargeFeatureWithSalt(long levelSeed, int regionX, int regionZ, int salt) {
        setSeed(regionX * 341873128712L + regionZ * 132897987541L + levelSeed + salt);
    }

    public void setLargeFeatureSeed(long levelSeed, int chunkX, int chunkZ) {
        setSeed(levelSeed);
        long a = nextLong();
        long b = nextLong();
        setSeed(chunkX * a ^ chunkZ * b ^ levelSeed);
    }
}
