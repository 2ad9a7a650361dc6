/*
 * Cracked blood stone bricks, with the same red map colour, stone sound and strength as the
 * uncracked bricks.
 */
package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Cracked blood stone bricks, mined like vanilla stone bricks. */
public class CrackedBloodStoneBricksBlock extends Block {
    public CrackedBloodStoneBricksBlock() {
        // Hardness 1.5 and blast resistance 6.0. Without the correct tool it drops nothing, as
        // requiresCorrectToolForDrops sets.
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_RED)
                .requiresCorrectToolForDrops()
                .strength(1.5f, 6.0f)
                .sound(SoundType.STONE));
    }
}
