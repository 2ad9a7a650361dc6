/*
 * Defines a sand-like falling block: brown on maps, snare note-block sound, sand break sounds and
 * a low hardness of 0.5.
 */
package net.tallanor.dots.blocks;

import net.minecraft.util.ColorRGBA;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

public class OchreSandBlock extends ColoredFallingBlock {

    public OchreSandBlock() {
        // The packed RGB value goes to ColoredFallingBlock as the color of the dust particles it
        // shows.
        super(new ColorRGBA(0x8B2E20),
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_BROWN)
                        .instrument(NoteBlockInstrument.SNARE)
                        .strength(0.5F)
                        .sound(SoundType.SAND));
    }
}
