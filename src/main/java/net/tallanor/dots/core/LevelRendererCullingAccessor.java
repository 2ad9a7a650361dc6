/*
 * Exposes LevelRenderer's private section culling state: the view area, the section occlusion
 * graph, the list of visible sections, and the previous camera position and rotation. With these,
 * other code can read the renderer's culling inputs and results and can replace or restore them.
 * Each field that has a setter gets a getter and setter pair of matching type.
 */
package net.tallanor.dots.core;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SectionOcclusionGraph;
import net.minecraft.client.renderer.ViewArea;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessors for the section culling state of {@link LevelRenderer}.
 */
@Mixin(LevelRenderer.class)
public interface LevelRendererCullingAccessor {

    @Accessor("viewArea")
    ViewArea dots$getViewArea();

    @Accessor("sectionOcclusionGraph")
    SectionOcclusionGraph dots$getSectionOcclusionGraph();

    @Mutable
    @Accessor("sectionOcclusionGraph")
    void dots$setSectionOcclusionGraph(SectionOcclusionGraph graph);

    /**
     * Returns the renderer's own list, so changes made to it change what the renderer holds.
     */
    @Accessor("visibleSections")
    ObjectArrayList<SectionRenderDispatcher.RenderSection> dots$getVisibleSections();

    @Mutable
    @Accessor("visibleSections")
    void dots$setVisibleSections(ObjectArrayList<SectionRenderDispatcher.RenderSection> sections);

    /**
     * The matching getter and setter for each stored camera value let callers save these values
     * and write them back later.
     */
    @Accessor("prevCamX")
    double dots$getPrevCamX();

    @Accessor("prevCamX")
    void dots$setPrevCamX(double value);

    @Accessor("prevCamY")
    double dots$getPrevCamY();

    @Accessor("prevCamY")
    void dots$setPrevCamY(double value);

    @Accessor("prevCamZ")
    double dots$getPrevCamZ();

    @Accessor("prevCamZ")
    void dots$setPrevCamZ(double value);

    @Accessor("prevCamRotX")
    double dots$getPrevCamRotX();

    @Accessor("prevCamRotX")
    void dots$setPrevCamRotX(double value);

    @Accessor("prevCamRotY")
    double dots$getPrevCamRotY();

    @Accessor("prevCamRotY")
    void dots$setPrevCamRotY(double value);
}
