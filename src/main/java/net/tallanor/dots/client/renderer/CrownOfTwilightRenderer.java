/*
 * Renders the crown curio with a GeckoLib model through CurioGeoRenderer, positioning it by
 * translating the pose stack by the x, y and z offsets held in the registry's model data for this
 * curio.
 */
package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.tallanor.dots.client.curio.CurioGeoRenderer;
import net.tallanor.dots.client.model.CrownOfTwilightModel;
import net.tallanor.dots.memories.tools.CrownOfTwilightMemory;
import net.tallanor.dots.registry.CurioGeoRendererRegistry;

public class CrownOfTwilightRenderer extends CurioGeoRenderer<CrownOfTwilightMemory> {

    public CrownOfTwilightRenderer() {
        super(new CrownOfTwilightModel());
    }

    @Override
    protected void applyTransform(CurioGeoRendererRegistry.CurioModelData modelData, PoseStack matrixStack) {
        // With null model data no translation is applied, so the model keeps whatever pose it
        // already has.
        if (modelData != null) {
            matrixStack.translate(modelData.getXOffset(), modelData.getYOffset(), modelData.getZOffset());
        }
    }
}
