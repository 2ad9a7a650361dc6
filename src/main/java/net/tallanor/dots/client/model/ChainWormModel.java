/*
 * Supplies GeckoLib with the fixed "dots" resource paths for the chain worm's model geometry,
 * texture and animation.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.entities.ChainWormEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ChainWormModel extends GeoModel<ChainWormEntity> {

    @Override
    public ResourceLocation getModelResource(ChainWormEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/entities/chain_worm.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ChainWormEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/entities/chain_worm.png");
    }

    /**
     * The animation file sits directly under animations/, with no entities/ subfolder, unlike the
     * geometry and texture paths above.
     */
    @Override
    public ResourceLocation getAnimationResource(ChainWormEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/chain_worm.animation.json");
    }
}
