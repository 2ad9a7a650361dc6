/*
 * Renders the mask through the geo curio renderer with two adjustments. When the base renderer
 * applies its transform, the pose is shifted by the registry's per-model offsets. For every
 * display context except NONE, the base item render is also wrapped in a lift and a half-turn
 * about X.
 */
package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.tallanor.dots.client.curio.CurioGeoRenderer;
import net.tallanor.dots.client.model.WeaversMaskModel;
import net.tallanor.dots.memories.tools.WeaversMaskMemory;
import net.tallanor.dots.registry.CurioGeoRendererRegistry;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

// A novel render operation for the clients WeaversMask
public class WeaversMaskRenderer extends CurioGeoRenderer<WeaversMaskMemory> {

    public WeaversMaskRenderer() {
        super(new WeaversMaskModel());
    }

    @Override
    protected void applyTransform(CurioGeoRendererRegistry.CurioModelData modelData, PoseStack matrixStack) {
        // With no registered model data the pose is left unchanged instead of failing.
        if (modelData != null) {
            matrixStack.translate(
                modelData.getXOffset(),
                modelData.getYOffset(),
                modelData.getZOffset()
            );
        }
    }

    /**
     * Outside the worn render, the mask is lifted and flipped upright before the geo render.
     */
    @Override
    public void renderByItem(
        ItemStack stack,
        ItemDisplayContext transformType,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight,
        int packedOverlay
    ) {

        // NONE is treated as the worn case, and every other context gets the extra transform.
        boolean isWornRender = transformType == ItemDisplayContext.NONE;
    
        if (!isWornRender) {
            poseStack.pushPose();
            poseStack.translate(0, 2.5, 0.5f);
            // The translate comes before the 180° turn, so the 2.5 lift and 0.5 shift apply in the
            // unflipped frame; the turn then inverts both Y and Z.
            poseStack.mulPose(Axis.XP.rotationDegrees(180f));
        } 

        super.renderByItem(
            stack,
            transformType, 
            poseStack, 
            bufferSource, 
            packedLight, 
            packedOverlay    
        );

        // This pop is guarded by the same flag as the push, so the two always pair and the
        // caller's pose stack comes back balanced.
        if (!isWornRender) {
            poseStack.popPose();
        }

    }

}
