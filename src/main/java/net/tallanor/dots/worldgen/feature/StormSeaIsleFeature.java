package net.tallanor.dots.worldgen.feature;

import com.mojang.serialization.Codec;

import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.tallanor.dots.worldgen.structure.IslandGrid;
import net.tallanor.dots.worldgen.structure.NaturalIsleBody;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Carves the natural Storm Sea isles of {@link IslandGrid#STORM_SEA} into a Storm
 * Sea chunk. Only isles whose surroundings lie entirely in Storm Sea are carved.
 */
public class StormSeaIsleFeature extends Feature<NoneFeatureConfiguration> {

    /** Distance beyond an isle's radius at which the biome is sampled to check that
     *  the isle lies well inside Storm Sea. */
    private static final int EDGE_BUFFER = 24;

    public StormSeaIsleFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        int chunkX = origin.getX() >> 4;
        int chunkZ = origin.getZ() >> 4;
        int originX = chunkX << 4;
        int originZ = chunkZ << 4;

        // One sample at the chunk's center, at sea level, decides the whole chunk.
        Holder<Biome> biome = level.getBiome(new BlockPos(originX + 8, StormSeaDeepenFeature.SEA_LEVEL, originZ + 8));
        if (!biome.is(DreamRealmBiomeKeys.STORM_SEA)) {
            return false;
        }

        IslandGrid.GridConfig grid = IslandGrid.STORM_SEA;
        long worldSeed = level.getSeed();
        int cellX = Math.floorDiv(chunkX, grid.cellSizeChunks());
        int cellZ = Math.floorDiv(chunkZ, grid.cellSizeChunks());
        // Blocks are only carved inside this chunk.
        BoundingBox core = new BoundingBox(originX, level.getMinBuildHeight(), originZ,
                originX + 15, level.getMaxBuildHeight() - 1, originZ + 15);

        ServerLevel server = level.getLevel();
        ChunkGenerator generator = server.getChunkSource().getGenerator();
        BiomeSource biomeSource = generator.getBiomeSource();
        // Probe points lie radius + 24 blocks from an isle center, possibly far outside this
        // chunk. They are read from the biome source with the climate sampler rather than from the
        // level.
        Climate.Sampler climateSampler = server.getChunkSource().randomState().sampler();

        boolean placed = false;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                IslandGrid.IslandInfo info = IslandGrid.islandForCell(worldSeed, cellX + dx, cellZ + dz, grid);
                if (!info.present()) {
                    continue;
                }
                // This test depends only on the isle's center and radius, not on the current
                // chunk. Every chunk the isle touches therefore reaches the same verdict, and an
                // isle is carved in all of them or none.
                if (!isDeepInBiome(biomeSource, climateSampler, info.center(), info.radius())) {
                    continue;
                }
                if (!circleOverlaps(info.center(), info.radius(), core)) {
                    continue;
                }
                // Writes are clipped to core; neighbouring chunks carve their own parts of the
                // same isle.
                NaturalIsleBody.carve(level, info.center(), info.radius(), core);
                placed = true;
            }
        }
        return placed;
    }

    /** Whether eight points on a circle of {@code radius + EDGE_BUFFER} around the
     *  center all read Storm Sea from the biome source. */
    private static boolean isDeepInBiome(BiomeSource biomeSource, Climate.Sampler climateSampler,
                                         BlockPos center, int radius) {
        int probeRadius = radius + EDGE_BUFFER;
        final int samples = 8;
        for (int i = 0; i < samples; i++) {
            // The eight probes are 45 degrees apart. For a radius of 40 the probe radius is 64,
            // and the first point is (cx + 64, cz).
            double angle = (2.0 * Math.PI * i) / samples;
            int x = center.getX() + (int) Math.round(Math.cos(angle) * probeRadius);
            int z = center.getZ() + (int) Math.round(Math.sin(angle) * probeRadius);
            // The shift by 2 converts block coordinates to the 4-block quart coordinates that
            // getNoiseBiome expects.
            Holder<Biome> sample = biomeSource.getNoiseBiome(x >> 2, center.getY() >> 2, z >> 2, climateSampler);
            if (!sample.is(DreamRealmBiomeKeys.STORM_SEA)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the isle can reach the chunk: the radius plus 45% of it plus two
     * blocks, measured to the nearest point of the chunk.
     */
    private static boolean circleOverlaps(BlockPos center, int radius, BoundingBox core) {
        // Clamping the center into the box gives the box point nearest to it.
        int nearestX = Math.max(core.minX(), Math.min(center.getX(), core.maxX()));
        int nearestZ = Math.max(core.minZ(), Math.min(center.getZ(), core.maxZ()));
        long distSq = (long) (nearestX - center.getX()) * (nearestX - center.getX())
                + (long) (nearestZ - center.getZ()) * (nearestZ - center.getZ());
        // For a radius of 20, ceil(9.0) = 9, so reach = 31 and the bound is 961. Long arithmetic
        // keeps the squares from overflowing.
        long reach = radius + (long) Math.ceil(radius * 0.45) + 2L;
        return distSq <= reach * reach;
    }
}
