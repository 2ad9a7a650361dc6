/*
 * Stained glass that tints a beacon beam with an exact ARGB value chosen at construction, rather
 * than the color of its dye; packColor builds such a value with full alpha.
 */
package net.tallanor.dots.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.FastColor;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class PreciseBeaconGlassBlock extends StainedGlassBlock {

    private final int beaconColor;

    public PreciseBeaconGlassBlock(DyeColor color, int beaconColor, BlockBehaviour.Properties properties) {
        super(color, properties);
        this.beaconColor = beaconColor;
    }

    /**
     * State and positions are ignored, so every block of this instance tints the beam identically.
     */
    @Override
    @Nullable
    public Integer getBeaconColorMultiplier(BlockState state, LevelReader level, BlockPos pos, BlockPos beaconPos) {
        return beaconColor;
    }

    /**
     * Example: packColor(255, 128, 0) yields 0xFFFF8000, alpha fixed at 255.
     */
    public static int packColor(int r, int g, int b) {
        return FastColor.ARGB32.color(255, r, g, b);
    }
}
