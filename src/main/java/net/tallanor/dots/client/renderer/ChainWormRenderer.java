/*
 * Renders the chain worm with GeckoLib and, while it is resting, moves the drawn model up or down
 * by the gap between its current bounding-box height and a fixed target height.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.ChainWormModel;
import net.tallanor.dots.entities.ChainWormEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ChainWormRenderer extends GeoEntityRenderer<ChainWormEntity> {

    public ChainWormRenderer(EntityRendererProvider.Context pContext) {
        super(pContext, new ChainWormModel());
    }

    @Override
    public Vec3 getRenderOffset(ChainWormEntity entity, float partialTicks) {
        Vec3 vec3 = super.getRenderOffset(entity, partialTicks);

        if (entity.isResting()) {
            var height = entity.getBbHeight();
            var targetHeight = 2.10625;

            // Example: a box height of 1.0 gives 1.0 - 2.10625 = -1.10625, so the model is drawn
            // about 1.1 blocks lower; a taller box shifts it up instead.
            var offset = height - targetHeight;
            vec3 = vec3.add(0, offset, 0);
        }

        return vec3;
    }

}
