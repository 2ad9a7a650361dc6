package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

/** Stand-in for Minecraft's BiomeColors: the biome tint at a position. */
public class BiomeColors {
    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        return level.getBlockTint(pos, (biome, x, z) -> biome.getWaterColor());
    }
}
