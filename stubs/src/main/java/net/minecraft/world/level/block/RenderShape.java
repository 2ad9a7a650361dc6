package net.minecraft.world.level.block;

/** Stand-in for Minecraft's RenderShape: how a block is drawn (model, block entity only, or not at all). */
public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
