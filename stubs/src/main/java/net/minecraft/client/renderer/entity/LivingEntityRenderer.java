/*
 * Poses the model, draws it unless the entity is invisible, then runs each added layer, all inside
 * one pushed pose.
 */
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's LivingEntityRenderer: a model plus render layers; rendering poses the model and runs the layers. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        scale(entity, poseStack, partialTick);
        float age = entity.tickCount + partialTick;
        float headYaw = entity.yHeadRot - entity.yBodyRot;
        // Limb swing and amount are fixed at zero and no body rotation or model flip is applied,
        // unlike Minecraft, which derives them from the entity's state.
        model.setupAnim(entity, 0.0F, 0.0F, age, headYaw, entity.getXRot());
        RenderType renderType = getRenderType(entity, !entity.isInvisible(), false, false);
        if (renderType != null) {
            model.renderToBuffer(poseStack, bufferSource.getBuffer(renderType), packedLight, 0, -1);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, bufferSource, packedLight, entity, 0.0F, 0.0F, partialTick, age, headYaw, entity.getXRot());
        }
        poseStack.popPose();
    }

    @Nullable
    protected RenderType getRenderType(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        if (translucent) {
            return RenderType.entityTranslucent(getTextureLocation(entity));
        }
        return bodyVisible ? RenderType.entityCutoutNoCull(getTextureLocation(entity)) : null;
    }

    protected boolean isShaking(T entity) {
        return false;
    }

    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }
}
