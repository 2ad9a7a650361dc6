package net.minecraft.client.renderer;

/** Stand-in for Minecraft's ItemInHandRenderer: draws held items (not modelled beyond its type). */
public class ItemInHandRenderer {
}
