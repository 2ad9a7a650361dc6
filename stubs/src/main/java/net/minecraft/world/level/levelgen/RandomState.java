package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

/** Stand-in for Minecraft's RandomState: the seeded noise state a chunk generator and biome source sample with. */
public final class RandomState {
    private final Climate.Sampler sampler;

    private RandomState(long seed) {
        this.sampler = new Climate.Sampler(seed);
    }

    public static RandomState create(long seed) {
        return new RandomState(seed);
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
