package net.tallanor.dots.client.reflection;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.tallanor.dots.core.LevelRendererCullingAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SectionOcclusionGraph;
import net.minecraft.client.renderer.ViewArea;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;

/**
 * Maintains a separate terrain-cull state for the reflection camera.
 *
 * <p>The vanilla {@link SectionOcclusionGraph} is built for one camera position by searching
 * outward from it, so the main camera's graph isn't valid for the mirrored camera. We keep one
 * graph/section list for the current {@link ViewArea}, rebuild it when sections change
 * (debounced), and swap it into the renderer while the reflection is drawn.
 */
public final class ReflectionCulling {
    /**
     * The graph and section list belong to one ViewArea and are rebuilt when the renderer's view
     * area changes.
     */
    private static SectionOcclusionGraph graph;
    private static ObjectArrayList<SectionRenderDispatcher.RenderSection> sections;
    private static ViewArea boundViewArea;
    /**
     * volatile, so a flag set from another thread is seen by enter.
     */
    private static volatile boolean dirty;
    private static long lastRebuild;
    private static final long REBUILD_INTERVAL_MS = 250L;

    /** Last reflection camera pose; {@code MIN_VALUE} forces a fresh cull update. */
    private static double camX = Double.MIN_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number. It is used only as
     * a pose no real camera holds.
     */
    private static double camY = Double.MIN_VALUE;
    private static double camZ = Double.MIN_VALUE;
    private static double rotX = Double.MIN_VALUE;
    private static double rotY = Double.MIN_VALUE;

    /** The renderer's own cull state, saved while the reflection state is in effect. */
    private static SectionOcclusionGraph savedGraph;
    private static ObjectArrayList<SectionRenderDispatcher.RenderSection> savedSections;
    private static double savedCamX, savedCamY, savedCamZ, savedRotX, savedRotY;
    private static boolean savedSmartCull;
    private static boolean active;

    private ReflectionCulling() {
    }

    /** Flags that terrain may have changed, so the graph is rebuilt (debounced). */
    public static void markDirty() {
        dirty = true;
    }

    /** Drops the reflection graph: the next use rebuilds from scratch. */
    public static void invalidate() {
        graph = null;
        sections = null;
        boundViewArea = null;
        camX = camY = camZ = rotX = rotY = Double.MIN_VALUE;
    }

    /**
     * Installs reflection cull state. Returns true when a state was installed (must call
     * {@link #exit}), false when already active or when the renderer has no view area.
     */
    public static boolean enter(LevelRenderer renderer) {
        // Guards against a nested enter overwriting the saved renderer state before exit restores
        // it.
        if (active) {
            return false;
        }
        LevelRendererCullingAccessor levelRenderer = (LevelRendererCullingAccessor) renderer;
        ViewArea viewArea = levelRenderer.dots$getViewArea();
        if (viewArea == null) {
            return false;
        }
        if (graph == null || boundViewArea != viewArea) {
            graph = new SectionOcclusionGraph();
            graph.waitAndReset(viewArea);
            // Starts empty and is filled by the renderer while this list is installed.
            sections = new ObjectArrayList<>(10000);
            boundViewArea = viewArea;
            camX = camY = camZ = rotX = rotY = Double.MIN_VALUE;
            dirty = false;
            lastRebuild = System.currentTimeMillis();
        } else if (dirty && System.currentTimeMillis() - lastRebuild >= REBUILD_INTERVAL_MS) {
            graph.invalidate();
            dirty = false;
            lastRebuild = System.currentTimeMillis();
        }

        // Saved before the swap; exit puts these back exactly.
        savedGraph = levelRenderer.dots$getSectionOcclusionGraph();
        savedSections = levelRenderer.dots$getVisibleSections();
        savedCamX = levelRenderer.dots$getPrevCamX();
        savedCamY = levelRenderer.dots$getPrevCamY();
        savedCamZ = levelRenderer.dots$getPrevCamZ();
        savedRotX = levelRenderer.dots$getPrevCamRotX();
        savedRotY = levelRenderer.dots$getPrevCamRotY();

        levelRenderer.dots$setSectionOcclusionGraph(graph);
        levelRenderer.dots$setVisibleSections(sections);
        // The renderer is handed the reflection camera's own last pose, not the main camera's, so
        // its previous-camera state refers to the reflection camera.
        levelRenderer.dots$setPrevCamX(camX);
        levelRenderer.dots$setPrevCamY(camY);
        levelRenderer.dots$setPrevCamZ(camZ);
        levelRenderer.dots$setPrevCamRotX(rotX);
        levelRenderer.dots$setPrevCamRotY(rotY);

        // Smart culling is switched off for the reflection pass.
        Minecraft mc = Minecraft.getInstance();
        savedSmartCull = mc.smartCull;
        mc.smartCull = false;

        active = true;
        return true;
    }

    /** Restores the renderer's own cull state after the mirrored render completes. */
    public static void exit(LevelRenderer renderer) {
        if (!active) {
            return;
        }
        // Cleared first, so a second exit becomes a no-op.
        active = false;
        LevelRendererCullingAccessor levelRenderer = (LevelRendererCullingAccessor) renderer;

        // Keep the reflection camera pose for the next reflection pass.
        camX = levelRenderer.dots$getPrevCamX();
        camY = levelRenderer.dots$getPrevCamY();
        camZ = levelRenderer.dots$getPrevCamZ();
        rotX = levelRenderer.dots$getPrevCamRotX();
        rotY = levelRenderer.dots$getPrevCamRotY();

        levelRenderer.dots$setSectionOcclusionGraph(savedGraph);
        levelRenderer.dots$setVisibleSections(savedSections);
        levelRenderer.dots$setPrevCamX(savedCamX);
        levelRenderer.dots$setPrevCamY(savedCamY);
        levelRenderer.dots$setPrevCamZ(savedCamZ);
        levelRenderer.dots$setPrevCamRotX(savedRotX);
        levelRenderer.dots$setPrevCamRotY(savedRotY);
        Minecraft.getInstance().smartCull = savedSmartCull;
        // Drops the references so they are not held between passes.
        savedGraph = null;
        savedSections = null;
    }
}
