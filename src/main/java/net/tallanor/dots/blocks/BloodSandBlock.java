/*
 * Falling sand block in deep crimson, with a red map colour, sand sounds and a snare note-block
 * instrument.
 */
package net.tallanor.dots.blocks;

import net.minecraft.util.ColorRGBA;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/** Deep crimson sand; falls like vanilla sand. */
public class BloodSandBlock extends ColoredFallingBlock {

    public BloodSandBlock() {
        // The ColorRGBA is the colour of the dust particles it sheds. Strength 0.5 with no tool
        // requirement lets it break and drop like sand.
        super(new ColorRGBA(0x712A21),
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_RED)
                        .instrument(NoteBlockInstrument.SNARE)
                        .strength(0.5F)
                        .sound(SoundType.SAND));
    }
}
