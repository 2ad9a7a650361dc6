package net.tallanor.dots.worldgen.feature;

import com.mojang.serialization.Codec;

import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.tallanor.dots.worldgen.structure.IslandBody;
import net.tallanor.dots.worldgen.structure.IslandGrid;
import net.tallanor.dots.worldgen.structure.NaturalIsleBody;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Places the Nightmare Seed near a feature's origin.
 *
 * <p>In the Chained Isles and Storm Sea the seed position is resolved from the
 * island body models of the grid cells around the origin: the seed goes one block
 * above the island surface at the origin's column, or nowhere if the origin is not
 * over an island. Elsewhere the seed goes at the origin, unless it sits on coral.
 * The seed is only placed into air; otherwise {@code false} is returned.
 *
 * <p>Dream Realm only.
 */
public class NightmareSeedFeature extends Feature<NoneFeatureConfiguration> {

    /** How many grid cells around the origin's cell are searched for a chained isle. */
    private static final int CHAINED_ISLES_CELL_SEARCH = 2;
    /** How many grid cells around the origin's cell are searched for a Storm Sea isle. */
    private static final int STORM_SEA_CELL_SEARCH = 1;

    public NightmareSeedFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        ServerLevel server = level.getLevel();
        // Outside the Dream Realm nothing is placed and false is returned.
        if (!server.dimension().equals(DawnDimensionRegistry.DREAM_REALM_KEY)) {
            return false;
        }

        BlockPos origin = context.origin();
        Holder<Biome> biome = level.getBiome(origin);
        BlockPos placePos;
        if (biome.is(DreamRealmBiomeKeys.CHAINED_ISLES)) {
            placePos = resolveChainedIslesPos(level, origin);
        } else if (biome.is(DreamRealmBiomeKeys.STORM_SEA)) {
            placePos = resolveStormSeaPos(level, origin);
        } else {
            // Use the origin itself, unless the block below it is coral.
            placePos = origin;
            // Only this fallback branch checks for coral below.
            if (level.getBlockState(placePos.below()).is(BlockTags.CORALS)) {
                return false;
            }
        }

        // A null position means no island lies under the origin's column. The air check means an
        // existing block is never overwritten.
        if (placePos == null || !level.getBlockState(placePos).isAir()) {
            return false;
        }

        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(placePos, DawnBlockRegistry.NIGHTMARE_SEED.get().defaultBlockState(), 3);
        return true;
    }

    /** Dry-surface seed position over a structured isle footprint, or null. */
    private static BlockPos resolveChainedIslesPos(WorldGenLevel level, BlockPos origin) {
        long worldSeed = level.getLevel().getSeed();
        // floorDiv keeps negative chunks in the correct cell. With a cell size of 4, chunk -1 maps
        // to cell -1, where plain division would give 0.
        int cellX = Math.floorDiv(origin.getX() >> 4, IslandGrid.CHAINED_ISLES.cellSizeChunks());
        int cellZ = Math.floorDiv(origin.getZ() >> 4, IslandGrid.CHAINED_ISLES.cellSizeChunks());

        // Searches a 5x5 block of cells. The first isle that covers the origin wins, in dx-then-dz
        // order.
        for (int dx = -CHAINED_ISLES_CELL_SEARCH; dx <= CHAINED_ISLES_CELL_SEARCH; dx++) {
            for (int dz = -CHAINED_ISLES_CELL_SEARCH; dz <= CHAINED_ISLES_CELL_SEARCH; dz++) {
                IslandGrid.IslandInfo info = IslandGrid.islandForCell(worldSeed, cellX + dx, cellZ + dz, IslandGrid.CHAINED_ISLES);
                if (!info.present()) {
                    continue;
                }
                int x = origin.getX() - info.center().getX();
                int z = origin.getZ() - info.center().getZ();
                // A cheap square rejection based on maxReach, run before the noise-based inland
                // test.
                if (Math.abs(x) > IslandBody.maxReach(info.radius())
                        || Math.abs(z) > IslandBody.maxReach(info.radius())) {
                    continue;
                }

                long seed = IslandBody.seedFor(info.center(), info.radius());
                double inland = IslandBody.inland(seed, info.radius(), x, z);
                // A non-positive inland value counts as off the island footprint.
                if (inland <= 0.0) {
                    continue;
                }

                int floorY = IslandBody.surfaceY(seed, info.center().getY(), x, z, inland);
                // The seed sits at the origin's own column, one block above the isle surface
                // there, not at the isle center.
                return new BlockPos(origin.getX(), floorY + 1, origin.getZ());
            }
        }
        return null;
    }

    /** Dry-surface seed position over a natural Storm Sea isle footprint, or null. */
    private static BlockPos resolveStormSeaPos(WorldGenLevel level, BlockPos origin) {
        long worldSeed = level.getLevel().getSeed();
        IslandGrid.GridConfig grid = IslandGrid.STORM_SEA;
        int cellX = Math.floorDiv(origin.getX() >> 4, grid.cellSizeChunks());
        int cellZ = Math.floorDiv(origin.getZ() >> 4, grid.cellSizeChunks());

        // Searches a 3x3 block of cells.
        for (int dx = -STORM_SEA_CELL_SEARCH; dx <= STORM_SEA_CELL_SEARCH; dx++) {
            for (int dz = -STORM_SEA_CELL_SEARCH; dz <= STORM_SEA_CELL_SEARCH; dz++) {
                IslandGrid.IslandInfo info = IslandGrid.islandForCell(worldSeed, cellX + dx, cellZ + dz, grid);
                if (!info.present()) {
                    continue;
                }
                int x = origin.getX() - info.center().getX();
                int z = origin.getZ() - info.center().getZ();
                long seed = IslandBody.seedFor(info.center(), info.radius());
                // The same rocky roll is passed to both isOnIsland and surfaceY, so the footprint
                // test and the height come from the same variant.
                boolean rocky = NaturalIsleBody.rolledRocky(seed);
                if (NaturalIsleBody.isOnIsland(seed, x, z, info.radius(), rocky)) {
                    int floorY = NaturalIsleBody.surfaceY(seed, info.center().getY(), x, z, rocky);
                    return new BlockPos(origin.getX(), floorY + 1, origin.getZ());
                }
            }
        }
        return null;
    }
}
