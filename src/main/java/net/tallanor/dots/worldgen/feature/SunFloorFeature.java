package net.tallanor.dots.worldgen.feature;

import com.mojang.serialization.Codec;

import net.tallanor.dots.worldgen.structure.SunFloor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Lays the Sun Floor ({@link SunFloor#carve}) into the current chunk. The carve itself keeps to
 * chained-isles columns and leaves the wandering void holes open.
 */
public class SunFloorFeature extends Feature<NoneFeatureConfiguration> {

    public SunFloorFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        int minX = (origin.getX() >> 4) << 4;
        int minZ = (origin.getZ() >> 4) << 4;
        BoundingBox clip = new BoundingBox(minX, level.getMinBuildHeight(), minZ,
                minX + 15, level.getMaxBuildHeight() - 1, minZ + 15);
        if (!touchesChainedIsles(level, minX, minZ)) {
            return false;
        }
        SunFloor.carve(level, clip, level.getSeed());
        return true;
    }

    /** Whether any biome cell of the chunk, at the floor's height, is chained isles. */
    private static boolean touchesChainedIsles(WorldGenLevel level, int minX, int minZ) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x += 4) {
            for (int z = 0; z < 16; z += 4) {
                cursor.set(minX + x, SunFloor.FLOOR_Y, minZ + z);
                if (level.getBiome(cursor).is(VoidClearFeature.CHAINED_ISLES_BIOME)) {
                    return true;
                }
            }
        }
        return false;
    }
}
