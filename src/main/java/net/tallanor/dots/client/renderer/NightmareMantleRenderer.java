/*
 * Renders the Nightmare Mantle curio through the CurioGeoRenderer base with a
 * NightmareMantleModel, and adds only a translation by the offsets held in the curio's model data.
 */
package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.tallanor.dots.client.curio.CurioGeoRenderer;
import net.tallanor.dots.client.model.NightmareMantleModel;
import net.tallanor.dots.memories.garments.NightmareMantleMemory;
import net.tallanor.dots.registry.CurioGeoRendererRegistry;

public class NightmareMantleRenderer extends CurioGeoRenderer<NightmareMantleMemory> {

    public NightmareMantleRenderer() {
        super(new NightmareMantleModel());
    }

    @Override
    protected void applyTransform(CurioGeoRendererRegistry.CurioModelData modelData, PoseStack matrixStack) {
        // A null modelData leaves the pose stack untouched, so the curio keeps whatever placement
        // it already had.
        if (modelData != null) {
            matrixStack.translate(modelData.getXOffset(), modelData.getYOffset(), modelData.getZOffset());
        }
    }
}
