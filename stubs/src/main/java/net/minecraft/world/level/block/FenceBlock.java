package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Stand-in for Minecraft's FenceBlock: a fence post joining its neighbours. */
public class FenceBlock extends Block {
    /**
     * This fence has no connection or waterlogged properties, unlike Minecraft's fence.
     */
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
