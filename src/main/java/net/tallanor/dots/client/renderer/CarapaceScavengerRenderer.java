/*
 * Draws the carapace scavenger entity through GeckoLib's geo entity renderer, handing it a new
 * CarapaceScavengerModel that supplies its geometry, texture and animation resources.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.CarapaceScavengerModel;
import net.tallanor.dots.entities.CarapaceScavengerEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CarapaceScavengerRenderer extends GeoEntityRenderer<CarapaceScavengerEntity> {
    public CarapaceScavengerRenderer(EntityRendererProvider.Context pContext) {
        super(pContext, new CarapaceScavengerModel());
    }
}
