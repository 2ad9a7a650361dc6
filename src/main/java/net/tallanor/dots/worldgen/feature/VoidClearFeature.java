package net.tallanor.dots.worldgen.feature;

import com.mojang.serialization.Codec;

import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.tallanor.dots.worldgen.structure.SunFloor;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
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
 * Clears the chained-isles columns of a chunk to void: every block from the world-surface
 * heightmap down to {@link SunFloor#LOWEST_Y} becomes air, so the chained isles float over open
 * sky with the Sun Floor below them. Columns of other biomes are left alone; only the current
 * chunk is touched. Must run before the chained isles and the Sun Floor are placed.
 */
public class VoidClearFeature extends Feature<NoneFeatureConfiguration> {

    /** The biome whose columns are cleared; the chained isles' features key on it too. */
    public static final ResourceKey<Biome> CHAINED_ISLES_BIOME = DreamRealmBiomeKeys.CHAINED_ISLES;

    /** Height a column's biome is sampled at. */
    private static final int BIOME_SAMPLE_Y = 64;

    public VoidClearFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        int originX = (origin.getX() >> 4) << 4;
        int originZ = (origin.getZ() >> 4) << 4;
        int bottomY = Math.max(SunFloor.LOWEST_Y, level.getMinBuildHeight());

        ChunkAccess chunk = level.getChunk(originX >> 4, originZ >> 4);
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        boolean cleared = false;

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int wx = originX + x;
                int wz = originZ + z;
                cursor.set(wx, BIOME_SAMPLE_Y, wz);
                if (!level.getBiome(cursor).is(CHAINED_ISLES_BIOME)) {
                    continue;
                }
                cleared = true;

                int surfaceY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, wx, wz);
                for (int y = surfaceY; y >= bottomY; y--) {
                    cursor.set(wx, y, wz);
                    if (!chunk.getBlockState(cursor).isAir()) {
                        chunk.setBlockState(cursor, air, false);
                    }
                }
            }
        }
        return cleared;
    }
}
