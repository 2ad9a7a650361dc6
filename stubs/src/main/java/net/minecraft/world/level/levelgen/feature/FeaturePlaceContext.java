package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;

/** Stand-in for Minecraft's FeaturePlaceContext: where, and into which level, a feature is placed. */
public class FeaturePlaceContext<FC> {
    private final WorldGenLevel level;
    private final BlockPos origin;

    public FeaturePlaceContext(WorldGenLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public WorldGenLevel level() {
        return level;
    }

    public BlockPos origin() {
        return origin;
    }
}
