package net.tallanor.dots.client.spatial;

/**
 * Screen whose contents can be projected onto an in-world panel. The
 * projection is cropped to the box returned by {@link #spatialContentBounds()},
 * so anything drawn outside of it does not appear on the panel.
 */
public interface SpatialPanelScreen {
    /**
     * @return bounds of the region to project, in the scaled coordinate space
     *         the Screen renders its widgets in
     */
    int[] spatialContentBounds();
}
