/*
 * Keeps a framebuffer's size, filter mode and clear colour as plain fields; the clear, bind and
 * blit methods are empty, whereas Minecraft's issue OpenGL calls.
 */
package com.mojang.blaze3d.pipeline;

/** Stand-in for Mojang's RenderTarget: a framebuffer's size, clear colour and filter mode; no GL objects. */
public abstract class RenderTarget {
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public final boolean useDepth;
    public int filterMode;
    protected int colorTextureId = -1;
    private final float[] clearChannels = new float[] {1.0F, 1.0F, 1.0F, 0.0F};

    public RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean clearError) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.width = width;
        this.height = height;
    }

    public void destroyBuffers() {
        colorTextureId = -1;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    public void clear(boolean clearError) {
    }

    public void bindWrite(boolean setViewport) {
    }

    public void unbindWrite() {
    }

    public void blitToScreen(int width, int height) {
    }

    public int getColorTextureId() {
        return colorTextureId;
    }
}
