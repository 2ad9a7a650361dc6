/*
 * Points GeckoLib at the carapace scavenger's geometry, texture and animation files, each a
 * "dots"-namespace resource location.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.entities.CarapaceScavengerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CarapaceScavengerModel extends GeoModel<CarapaceScavengerEntity> {

    /**
     * Each getter ignores its entity argument and returns a fixed path, so every carapace
     * scavenger shares one model, texture and animation. Renaming an asset file means editing the
     * matching string here.
     */
    @Override
    public ResourceLocation getModelResource(CarapaceScavengerEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/entities/carapace_scavenger.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CarapaceScavengerEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/entities/carapace_scavenger.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CarapaceScavengerEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/carapace_scavenger.animation.json");
    }
}
