/*
 * Defines a sand-like block that falls under gravity, with all of its properties fixed in a
 * no-argument constructor.
 */
package net.tallanor.dots.blocks;

import net.minecraft.util.ColorRGBA;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/** Rust-brown sand; falls like vanilla sand. */
public class RustSandBlock extends ColoredFallingBlock {

    public RustSandBlock() {
        // ColoredFallingBlock uses this colour to tint the dust it sheds while the block hangs
        // unsupported.
        super(new ColorRGBA(0x985F44),
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_ORANGE)
                        .instrument(NoteBlockInstrument.SNARE)
                        .strength(0.5F)
                        .sound(SoundType.SAND));
    }
}
