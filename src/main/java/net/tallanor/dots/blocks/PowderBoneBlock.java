package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Powder bone block; copies the vanilla bone block's properties. */
public class PowderBoneBlock extends Block {
    public PowderBoneBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.BONE_BLOCK));
    }
}
