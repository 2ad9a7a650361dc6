package net.tallanor.dots.blocks;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.pathfinder.PathComputationType;

/** LiquidBlock backing the dark sea — lets skylight through and cannot be picked up with a bucket. */
public class DarkSeaLiquidBlock extends LiquidBlock {

    /**
     * Skylight, pathfinding and bucket behaviour differ from a plain LiquidBlock.
     */
    public DarkSeaLiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Sky light passes straight down, so the sea does not darken what lies beneath it.
        return true;
    }

    /** Pathfindable for every computation type. */
    @Override
    public boolean isPathfindable(BlockState state, PathComputationType type) {
        // Mobs may plan paths through it by land, water or air.
        return true;
    }

    @Override
    public ItemStack pickupBlock(Player player, LevelAccessor level, BlockPos pos, BlockState state) {
        return ItemStack.EMPTY; // dark sea cannot be collected in a bucket
    }

    @Override
    public Optional<SoundEvent> getPickupSound() {
        // No pickup sound, matching the empty pickup result.
        return Optional.empty();
    }
}
