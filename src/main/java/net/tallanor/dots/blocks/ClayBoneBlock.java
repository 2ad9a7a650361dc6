package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Clay bone block; copies the vanilla bone block's properties. */
public class ClayBoneBlock extends Block {
    public ClayBoneBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.BONE_BLOCK));
    }
}
