/*
 * Stained glass pane that tints a beacon beam with an exact ARGB value supplied at construction
 * instead of the color its dye would give.
 */
package net.tallanor.dots.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class PreciseBeaconGlassPaneBlock extends StainedGlassPaneBlock {

    private final int beaconColor;

    public PreciseBeaconGlassPaneBlock(DyeColor color, int beaconColor, BlockBehaviour.Properties properties) {
        super(color, properties);
        this.beaconColor = beaconColor;
    }

    /**
     * Returns the same stored value for every position and state, so all panes of this instance
     * tint the beam alike.
     */
    @Override
    @Nullable
    public Integer getBeaconColorMultiplier(BlockState state, LevelReader level, BlockPos pos, BlockPos beaconPos) {
        return beaconColor;
    }
}
