/*
 * Supplies the dread wolf's GeckoLib model with three fixed "dots" resource paths for geometry,
 * texture and animation.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.entities.DreadWolfEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DreadWolfModel extends GeoModel<DreadWolfEntity> {

    @Override
    public ResourceLocation getModelResource(DreadWolfEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/entities/dread_wolf.geo.json");
    }

    /**
     * All three paths share the base name dread_wolf and differ only in folder and suffix, so an
     * asset rename has to change all three.
     */
    @Override
    public ResourceLocation getTextureResource(DreadWolfEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/entities/dread_wolf.png");
    }

    @Override
    public ResourceLocation getAnimationResource(DreadWolfEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/dread_wolf.animation.json");
    }
}
