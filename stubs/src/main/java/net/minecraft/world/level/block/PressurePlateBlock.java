package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/** Stand-in for Minecraft's PressurePlateBlock: a pressure plate of a block set type. */
public class PressurePlateBlock extends Block {
    private final BlockSetType type;

    /**
     * This plate has no powered property, unlike Minecraft's plate.
     */
    public PressurePlateBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }
}
