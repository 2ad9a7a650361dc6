package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Stand-in for Minecraft's SlabBlock: a half-height block. */
public class SlabBlock extends Block {
    /**
     * This slab has no type or waterlogged property, unlike Minecraft's slab.
     */
    public SlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
