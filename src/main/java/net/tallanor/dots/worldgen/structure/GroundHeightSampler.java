/*
 * Finds a ground height for a set of XZ sample points by reading the worldgen ocean-floor and
 * world-surface heightmaps at each point. A point counts as covered when its surface lies above
 * its floor, for example under water. The lowest floor among uncovered points wins. If none exist,
 * the lowest floor overall is used when fully submerged sites are allowed; otherwise the result is
 * empty.
 */
package net.tallanor.dots.worldgen.structure;

import java.util.OptionalInt;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public final class GroundHeightSampler {
    private GroundHeightSampler() {
    }

    public static OptionalInt findLowestGroundY(
            ChunkGenerator generator,
            LevelHeightAccessor heightAccessor,
            RandomState randomState,
            int[][] samplePointsXZ,
            boolean avoidWater
    ) {
        // Never accepts an all-covered sample set.
        return findLowestGroundY(generator, heightAccessor, randomState, samplePointsXZ, avoidWater, false);
    }

    public static OptionalInt findLowestGroundY(
            ChunkGenerator generator,
            LevelHeightAccessor heightAccessor,
            RandomState randomState,
            int[][] samplePointsXZ,
            boolean avoidWater,
            boolean allowFullySubmerged
    ) {
        // MAX_VALUE marks "nothing seen yet". With no sample points, both minimums keep it and the
        // method returns empty.
        int minGroundY = Integer.MAX_VALUE;
        int minDryGroundY = Integer.MAX_VALUE;
        for (int[] point : samplePointsXZ) {
            int groundY = generator.getBaseHeight(point[0], point[1], Heightmap.Types.OCEAN_FLOOR_WG, heightAccessor, randomState);
            int surfaceY = generator.getBaseHeight(point[0], point[1], Heightmap.Types.WORLD_SURFACE_WG, heightAccessor, randomState);
            minGroundY = Math.min(minGroundY, groundY);
            // Example: floor 40 with surface 62 is covered, while floor 70 with surface 70 counts
            // as dry.
            if (surfaceY > groundY) {
                if (avoidWater) {
                    // With avoidWater set, a single covered point rejects the whole site at once.
                    return OptionalInt.empty();
                }
            } else {
                minDryGroundY = Math.min(minDryGroundY, groundY);
            }
        }
        // Dry points take priority even when covered floors are lower. For dry 70 and covered 40,
        // the result is 70.
        if (minDryGroundY != Integer.MAX_VALUE) {
            return OptionalInt.of(minDryGroundY);
        }
        if (allowFullySubmerged && minGroundY != Integer.MAX_VALUE) {
            return OptionalInt.of(minGroundY);
        }
        return OptionalInt.empty();
    }
}
