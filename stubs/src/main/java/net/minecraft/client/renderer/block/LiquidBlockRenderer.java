package net.minecraft.client.renderer.block;

/** Stand-in for Minecraft's LiquidBlockRenderer: fluid surface rendering (not modelled beyond its type). */
public class LiquidBlockRenderer {
}
