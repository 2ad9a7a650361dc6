/*
 * Red-mapped stone brick block with stone sounds that drops only when mined with the correct tool.
 */
package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Blood-red stone bricks, mined like vanilla stone bricks. */
public class BloodStoneBricksBlock extends Block {
    public BloodStoneBricksBlock() {
        // Hardness 1.5 and blast resistance 6.0 are the vanilla stone values.
        // requiresCorrectToolForDrops makes breaking it without the correct tool yield nothing.
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_RED)
                .requiresCorrectToolForDrops()
                .strength(1.5f, 6.0f)
                .sound(SoundType.STONE));
    }
}
