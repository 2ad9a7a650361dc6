package net.minecraft.world.level.material;

/** Stand-in for Minecraft's FogType: which fog the camera is in. */
public enum FogType {
    LAVA,
    WATER,
    POWDER_SNOW,
    NONE
}
