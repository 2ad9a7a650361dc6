package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Cracked bone block; copies the vanilla bone block's properties. */
public class CrackedBoneBlock extends Block {
    public CrackedBoneBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.BONE_BLOCK));
    }
}
