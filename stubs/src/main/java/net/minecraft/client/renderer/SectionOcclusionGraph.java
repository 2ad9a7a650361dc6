package net.minecraft.client.renderer;

import javax.annotation.Nullable;

/** Stand-in for Minecraft's SectionOcclusionGraph: the visibility graph over a ViewArea; no culling is computed. */
public class SectionOcclusionGraph {
    @Nullable
    private ViewArea viewArea;
    private boolean needsFullUpdate = true;

    public void waitAndReset(@Nullable ViewArea viewArea) {
        this.viewArea = viewArea;
        this.needsFullUpdate = true;
    }

    public void invalidate() {
        this.needsFullUpdate = true;
    }
}
