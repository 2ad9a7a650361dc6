/*
 * Names the GeckoLib geometry, texture and animation files for the drowned outcast entity under
 * the "dots" namespace.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.entities.DrownedOutcastEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DrownedOutcastModel extends GeoModel<DrownedOutcastEntity> {

    /**
     * Returns the same geo/entities path for every outcast, since the entity argument is unused.
     * The texture and animation getters below follow the same pattern.
     */
    @Override
    public ResourceLocation getModelResource(DrownedOutcastEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/entities/drowned_outcast.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(DrownedOutcastEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/entities/drowned_outcast.png");
    }

    @Override
    public ResourceLocation getAnimationResource(DrownedOutcastEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/drowned_outcast.animation.json");
    }
}
