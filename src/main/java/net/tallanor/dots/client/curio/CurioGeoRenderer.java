package net.tallanor.dots.client.curio;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.tallanor.dots.registry.CurioGeoRendererRegistry;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Draws a GeckoLib item model on an entity's curio slot, taking per-item offsets from
 * CurioGeoRendererRegistry.
 */
public abstract class CurioGeoRenderer<T extends Item & GeoAnimatable> extends GeoItemRenderer<T> implements ICurioRenderer {

    public CurioGeoRenderer(GeoModel<T> model) {
        super(model);
    }

    @Override
    public <E extends LivingEntity, M extends EntityModel<E>> void render(
        ItemStack stack,
        SlotContext slotContext,
        PoseStack matrixStack,
        RenderLayerParent<E, M> renderLayerParent,
        MultiBufferSource buffer,
        int light,
        float limbSwing,
        float limbSwingAmount,
        float partialTicks,
        float ageInTicks,
        float netHeadYaw,
        float headPitch
    ) {
        // Paired with popPose at the end, so no lift, tilt or offset leaks into later layers. This
        // holds even when no model data is found.
        matrixStack.pushPose();

        // Optionally adjust the position if the entity is sneaking
        if (slotContext.entity().isCrouching()) {
            // This lift applies to every item while crouching. An item in the garment slot also
            // gets the tilt below on top of it.
            matrixStack.translate(0.0f, 0.25f, 0.0f);
        }

        // Items without registered data are skipped and render nothing.
        CurioGeoRendererRegistry.CurioModelData modelData = CurioGeoRendererRegistry.getModelData(stack.getItem());
        if (modelData != null) {
            LivingEntity entity = slotContext.entity();

            // Apply additional transformations for the garment and head slots if needed
            CuriosApi.getCuriosInventory(entity).ifPresent(curiosInventory -> {
                Map<String, ICurioStacksHandler> curios = curiosInventory.getCurios();

                ICurioStacksHandler garmentHandler = curios.get("garment");
                ICurioStacksHandler headHandler = curios.get("head");

                // Check if the item is equipped in the 'garment' slot
                if (garmentHandler != null) {
                    // Only slot 0 is compared, so a matching stack in a later garment slot gets no
                    // tilt.
                    ItemStack garmentItem = garmentHandler.getStacks().getStackInSlot(0);
                    if (ItemStack.matches(garmentItem, stack) && entity.isCrouching()) {
                        // Apply a rotation to simulate leaning forward
                        Quaternionf crouchTilt = new Quaternionf().rotateX((float) Math.toRadians(20.0));
                        matrixStack.mulPose(crouchTilt);

                        // Adjust position to align with crouched model
                        matrixStack.translate(0, -0.05f, 0.08f);
                    }
                }

                // Check if the item is equipped in the 'head' slot and apply rotations
                if (headHandler != null) {
                    // As with garments, only the first head slot is checked. ItemStack.matches
                    // compares whole stacks, not just the item.
                    ItemStack headItem = headHandler.getStacks().getStackInSlot(0);
                    if (ItemStack.matches(headItem, stack)) {
                        // netHeadYaw and headPitch arrive in degrees, and JOML rotations take
                        // radians; for example 90 degrees becomes about 1.571.
                        Quaternionf yawQuat = new Quaternionf().rotateY((float) Math.toRadians(netHeadYaw));
                        Quaternionf pitchQuat = new Quaternionf().rotateX((float) Math.toRadians(headPitch));

                        // Use a temporary quaternion to hold the combined rotation
                        Quaternionf combinedQuat = new Quaternionf();
                        // Produces yaw * pitch, so the pitch turns inside the yawed frame.
                        // Swapping the operands gives a different pose when both angles are
                        // nonzero.
                        yawQuat.mul(pitchQuat, combinedQuat);  // Combine the yaw and pitch rotations

                        matrixStack.mulPose(combinedQuat);  // Apply the combined rotation to the matrix stack
                    }
                }
            });

            // Apply additional transformations from modelData (independent of slot)
            applyTransform(modelData, matrixStack);

            // Render the item using GeckoLib's rendering method
            renderByItem(stack, ItemDisplayContext.NONE, matrixStack, buffer, light, OverlayTexture.NO_OVERLAY);
        }

        matrixStack.popPose();
    }

    /**
     * Runs after the slot rotations, so the offset itself turns with the head or the tilt.
     * Subclasses may override this to add more.
     */
    protected void applyTransform(CurioGeoRendererRegistry.CurioModelData modelData, PoseStack matrixStack) {
        matrixStack.translate(modelData.getXOffset(), modelData.getYOffset(), modelData.getZOffset());
    }
}
