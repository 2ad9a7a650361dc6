package net.tallanor.dots.worldgen.feature;

import com.mojang.serialization.Codec;

import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Rebuilds every Storm Sea column of a chunk as deep open sea: bedrock at the
 * bottom of the world, a sand layer on top of it, water up to sea level, and air
 * from sea level up to just above the world-surface heightmap. A no-op outside
 * Storm Sea.
 */
public class StormSeaDeepenFeature extends Feature<NoneFeatureConfiguration> {

    /** Sea level the water column is filled up to. */
    public static final int SEA_LEVEL = 63;

    /** Depth of the sand layer over the bedrock floor. */
    private static final int SAND_LAYER_THICKNESS = 3;

    public StormSeaDeepenFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * First Y above the sand layer in a rebuilt Storm Sea column, where seabed
     * formations are based.
     */
    public static int nominalFloorTopY(WorldGenLevel level) {
        // For example, with a minimum build height of -64: bedrock is at -64, sand at -63..-61,
        // and this returns -60.
        return baseFloorY(level) + 1 + SAND_LAYER_THICKNESS;
    }

    private static int baseFloorY(WorldGenLevel level) {
        return level.getMinBuildHeight();
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        int originX = (origin.getX() >> 4) << 4;
        int originZ = (origin.getZ() >> 4) << 4;
        final int floorY = baseFloorY(level);
        final int sandTopY = floorY + 1 + SAND_LAYER_THICKNESS;

        ChunkAccess chunk = level.getChunk(originX >> 4, originZ >> 4);
        BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
        BlockState sand = Blocks.SAND.defaultBlockState();
        BlockState water = Blocks.WATER.defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();
        boolean placed = false;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int wx = originX + x;
                int wz = originZ + z;
                cursor.set(wx, SEA_LEVEL, wz);
                Holder<Biome> biome = level.getBiome(cursor);
                if (!biome.is(DreamRealmBiomeKeys.STORM_SEA)) {
                    continue;
                }
                // Set for any Storm Sea column, even if every block there already matched.
                placed = true;

                // The surface comes from the chunk's worldgen heightmap. When it is below
                // SEA_LEVEL, the clearing loop does not run.
                int surfaceY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, wx, wz);
                int airTopY = surfaceY + 1;

                // Bedrock floor.
                cursor.set(wx, floorY, wz);
                // Bedrock is written unconditionally, replacing whatever is at the bottom of the
                // world.
                chunk.setBlockState(cursor, bedrock, false);

                // Sand layer above the bedrock.
                for (int y = floorY + 1; y < sandTopY; y++) {
                    cursor.set(wx, y, wz);
                    setIfDifferent(chunk, cursor, sand);
                }

                // Water column up to the waterline.
                for (int y = sandTopY; y < SEA_LEVEL; y++) {
                    cursor.set(wx, y, wz);
                    setIfDifferent(chunk, cursor, water);
                }

                // Clear everything from the waterline up to just above the surface.
                for (int y = SEA_LEVEL; y <= airTopY; y++) {
                    cursor.set(wx, y, wz);
                    if (!chunk.getBlockState(cursor).isAir()) {
                        chunk.setBlockState(cursor, air, false);
                    }
                }
            }
        }
        return placed;
    }

    private static void setIfDifferent(ChunkAccess chunk, BlockPos pos, BlockState state) {
        // Default block states are shared instances, so comparing references detects an unchanged
        // block and skips the write.
        if (chunk.getBlockState(pos) != state) {
            chunk.setBlockState(pos, state, false);
        }
    }

}
