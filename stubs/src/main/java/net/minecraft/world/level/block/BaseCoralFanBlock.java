package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Stand-in for Minecraft's BaseCoralFanBlock: a dead coral fan. */
public class BaseCoralFanBlock extends BaseCoralPlantTypeBlock {
    public BaseCoralFanBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
