package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Stand-in for Minecraft's BaseCoralPlantBlock: a dead coral plant. */
public class BaseCoralPlantBlock extends BaseCoralPlantTypeBlock {
    public BaseCoralPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
