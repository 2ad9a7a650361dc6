package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Stand-in for Minecraft's CoralFanBlock: a live coral fan that dies into its dead block when dry. */
public class CoralFanBlock extends BaseCoralFanBlock {
    private final Block deadBlock;

    public CoralFanBlock(Block deadBlock, BlockBehaviour.Properties properties) {
        super(properties);
        this.deadBlock = deadBlock;
    }
}
