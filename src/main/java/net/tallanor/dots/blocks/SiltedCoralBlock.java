/*
 * A plain brown-mapped coral-sounding block with hardness 1.5 that only yields drops when broken
 * with the correct tool.
 */
package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class SiltedCoralBlock extends Block {

    public SiltedCoralBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_BROWN)
                .requiresCorrectToolForDrops()
                .strength(1.5F)
                .sound(SoundType.CORAL_BLOCK));
    }
}
