/*
 * Light-gray stone block with stone sounds that drops only when mined with the correct tool.
 */
package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Base stone of the pale stone family, mined like vanilla stone. */
public class PaleStoneBlock extends Block {
    public PaleStoneBlock() {
        // Hardness 1.5 and blast resistance 6.0 match vanilla stone. The light-gray map colour is
        // the only difference from the gray stone base block.
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_LIGHT_GRAY)
                .requiresCorrectToolForDrops()
                .strength(1.5f, 6.0f)
                .sound(SoundType.STONE));
    }
}
