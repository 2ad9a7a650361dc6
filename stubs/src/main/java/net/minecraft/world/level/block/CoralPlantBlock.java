package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Stand-in for Minecraft's CoralPlantBlock: a live coral plant that dies into its dead block when dry. */
public class CoralPlantBlock extends BaseCoralPlantTypeBlock {
    private final Block deadBlock;

    public CoralPlantBlock(Block deadBlock, BlockBehaviour.Properties properties) {
        super(properties);
        this.deadBlock = deadBlock;
    }
}
