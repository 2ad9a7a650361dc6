package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Leaves of the Soul Devouring Tree, and what other leaves wither into near it; otherwise like oak leaves. */
public class CorruptedLeavesBlock extends LeavesBlock {
    public CorruptedLeavesBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LEAVES)
                .mapColor(MapColor.COLOR_RED));
    }
}
