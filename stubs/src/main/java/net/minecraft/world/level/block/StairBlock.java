package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's StairBlock: stairs made of a base block. */
public class StairBlock extends Block {
    protected final BlockState baseState;

    /**
     * These stairs have no facing, half or shape properties, unlike Minecraft's stairs.
     */
    public StairBlock(BlockState baseState, BlockBehaviour.Properties properties) {
        super(properties);
        this.baseState = baseState;
    }
}
