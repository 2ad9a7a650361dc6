package net.tallanor.dots.worldgen.feature;

import com.mojang.serialization.Codec;

import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.tallanor.dots.worldgen.structure.IslandGrid;
import net.tallanor.dots.worldgen.structure.RockFormation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Decorates Storm Sea chunks with rocks on the seafloor: mostly boulders, and now
 * and then a tall stack that rises a little above sea level. The layout comes from
 * a hash of the world seed and each rock candidate, not from the feature's random
 * source.
 */
public class StormSeaRockFeature extends Feature<NoneFeatureConfiguration> {

    /** Grid of rock candidates. */
    private static final IslandGrid.GridConfig ROCK_GRID =
            new IslandGrid.GridConfig(1, 2, 7, 0.40, 0, 1, 0.0);

    /** Share of rock candidates that sprout a tall stack instead of a boulder. */
    private static final float STACK_CHANCE = 0.16f;

    public StormSeaRockFeature(Codec<NoneFeatureConfiguration> codec) {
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

        long worldSeed = level.getSeed();
        int cellX = Math.floorDiv(chunkX, ROCK_GRID.cellSizeChunks());
        int cellZ = Math.floorDiv(chunkZ, ROCK_GRID.cellSizeChunks());
        // Blocks are only carved inside this chunk.
        BoundingBox core = new BoundingBox(originX, level.getMinBuildHeight(), originZ,
                originX + 15, level.getMaxBuildHeight() - 1, originZ + 15);
        int floorTopY = StormSeaDeepenFeature.nominalFloorTopY(level);

        boolean placed = false;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                IslandGrid.IslandInfo info = IslandGrid.islandForCell(worldSeed, cellX + dx, cellZ + dz, ROCK_GRID);
                if (!info.present()) {
                    continue;
                }
                BlockPos center = info.center();
                // A square rejection: the candidate is skipped unless its radius plus 3 blocks
                // reaches into this chunk.
                int margin = info.radius() + 3;
                if (center.getX() + margin < core.minX() || center.getX() - margin > core.maxX()
                        || center.getZ() + margin < core.minZ() || center.getZ() - margin > core.maxZ()) {
                    continue;
                }

                // Layout hash from the world seed and the candidate's center and radius,
                // independent of the feature's random source.
                long layout = worldSeed
                        ^ ((long) center.getX() << 32) ^ (center.getZ() & 0xFFFFFFFFL)
                        ^ ((long) info.radius() << 8);
                // Rocks are based on the nominal floor top from StormSeaDeepenFeature, not on the
                // terrain actually present.
                BlockPos base = new BlockPos(center.getX(), floorTopY, center.getZ());

                // The stack roll and the overshoot read noise with different constant arguments.
                if (IslandGrid.noise(layout, 0x238C, 0x238C, 0x238C) < STACK_CHANCE) {
                    // For example, a noise value of 0.6 gives an overshoot of 2 + 2 = 4.
                    int overshoot = 2 + (int) (IslandGrid.noise(layout, 0x238D, 0x238D, 0x238D) * 4.0);
                    // The height covers the floor up to sea level plus the overshoot. With a floor
                    // top of -60 and an overshoot of 4, that is 63 + 60 + 4 = 127.
                    int stackHeight = StormSeaDeepenFeature.SEA_LEVEL - floorTopY + overshoot;
                    // Stack radius: half the candidate radius, clamped to 2..4.
                    int stackRadius = Math.max(2, Math.min(4, info.radius() / 2));
                    RockFormation.carveStack(level, base, stackRadius, stackHeight, layout, core);
                } else {
                    RockFormation.carveBoulder(level, base, info.radius(), layout, core);
                }
                // Set for every candidate that passed the square check, whether or not the carve
                // changed any block.
                placed = true;
            }
        }
        return placed;
    }
}
