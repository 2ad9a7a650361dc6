package net.minecraft.client.renderer;

/** Stand-in for Minecraft's LightTexture: the lightmap (no texture is made). */
public class LightTexture {
}
