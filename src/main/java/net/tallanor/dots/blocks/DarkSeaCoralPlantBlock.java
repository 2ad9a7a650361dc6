/*
 * A living coral plant whose waterlogged state reports dark sea fluid instead of water. Everything
 * else comes from CoralPlantBlock, given the dead block it becomes.
 */
package net.tallanor.dots.blocks;

import net.tallanor.dots.registry.DawnFluidRegistry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CoralPlantBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class DarkSeaCoralPlantBlock extends CoralPlantBlock implements DarkSeaWaterlogged {
    public DarkSeaCoralPlantBlock(Block deadBlock, BlockBehaviour.Properties properties) {
        super(deadBlock, properties);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // When WATERLOGGED is set, the cast exposes getSource, and false requests a non-falling
        // source. Otherwise the block holds no fluid.
        return state.getValue(WATERLOGGED)
                ? ((FlowingFluid) DawnFluidRegistry.DARK_SEA.get()).getSource(false)
                : Fluids.EMPTY.defaultFluidState();
    }
}
