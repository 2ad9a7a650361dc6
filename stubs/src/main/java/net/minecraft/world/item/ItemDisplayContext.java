package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemDisplayContext: where an item model is being shown. */
public enum ItemDisplayContext {
    NONE,
    GROUND
}
