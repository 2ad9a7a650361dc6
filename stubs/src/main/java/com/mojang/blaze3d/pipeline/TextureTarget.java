package com.mojang.blaze3d.pipeline;

/** Stand-in for Mojang's TextureTarget: an off-screen RenderTarget of a given size. */
public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean clearError) {
        super(useDepth);
        resize(width, height, clearError);
    }
}
