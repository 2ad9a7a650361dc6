/*
 * Defines a coral block using the crimson stem map colour, with coral sounds and strength 1.5 for
 * both hardness and blast resistance. It drops items only with the correct tool.
 */
package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class FungalCoralBlock extends Block {
    public FungalCoralBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.CRIMSON_STEM)
                .requiresCorrectToolForDrops()
                .strength(1.5f)
                .sound(SoundType.CORAL_BLOCK));
    }
}
