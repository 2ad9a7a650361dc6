/*
 * Defines a solid red coral block with coral sounds and hardness and blast resistance of 1.5. It
 * drops items only when broken with the correct tool.
 */
package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class BloodCoralBlock extends Block {
    public BloodCoralBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_RED)
                .requiresCorrectToolForDrops()
                .strength(1.5f)
                .sound(SoundType.CORAL_BLOCK));
    }
}
