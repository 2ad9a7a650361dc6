package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;

/** Stand-in for GeckoLib's GeoEntityRenderer: keeps its model; rendering runs one animation frame of the entity's controllers and draws nothing. */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Vec3 motion = entity.getDeltaMovement();
        boolean moving = motion.x * motion.x + motion.z * motion.z > 1.0E-4;
        for (AnimationController<T> controller : entity.getAnimatableInstanceCache().<T>getManagerForId(entity.getId())
                .getAnimationControllers().values()) {
            // The limb swing is fixed at 0, and its amount is 1 or 0 depending on horizontal
            // speed, while GeckoLib takes both from the entity's walk animation. For example, 0.02
            // blocks per tick squares to 0.0004, which is above 0.0001, so the entity counts as
            // moving.
            AnimationState<T> state = new AnimationState<>(entity, 0.0F, moving ? 1.0F : 0.0F, partialTick, moving);
            state.setData(DataTickets.ENTITY, entity);
            controller.handleAnimationState(state);
        }
    }
}
