package net.tallanor.dots.blocks;

/** Marker for blocks whose WATERLOGGED logic should fill with the Dark Sea. */
public interface DarkSeaWaterlogged {
}
