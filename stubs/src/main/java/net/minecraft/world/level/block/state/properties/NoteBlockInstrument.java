package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's NoteBlockInstrument: the instrument a note block plays above a block. */
public enum NoteBlockInstrument {
    HARP,
    BASEDRUM,
    BASS,
    SNARE,
    HAT
}
