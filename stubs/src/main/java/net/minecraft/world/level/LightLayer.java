package net.minecraft.world.level;

/** Stand-in for Minecraft's LightLayer: the sky and block light channels. */
public enum LightLayer {
    SKY,
    BLOCK
}
