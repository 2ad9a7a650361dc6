/*
 * A vine block that takes its properties from the caller and adds nothing to VineBlock.
 */
package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class CrimsonVineBlock extends VineBlock {
    public CrimsonVineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
