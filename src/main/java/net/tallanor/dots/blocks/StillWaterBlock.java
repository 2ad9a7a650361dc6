package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Still water: a solid, glass-like sheet of water to stand on, the floor of the Soul Sea.
 * Drawn translucent and tinted like water (see the client's StillWaterColors); the faces
 * between two still water blocks are skipped, as with glass, so a floor reads as one surface.
 */
public class StillWaterBlock extends TransparentBlock {

    public StillWaterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
