/*
 * Maps the cursed herald entity to its GeckoLib geometry, texture and animation files inside the
 * "dots" namespace.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.entities.CursedHeraldEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CursedHeraldModel extends GeoModel<CursedHeraldEntity> {

    /**
     * The returned path is constant, so no entity state selects a different model, unlike
     * DrownedWarriorModel, which switches files by weapon variant.
     */
    @Override
    public ResourceLocation getModelResource(CursedHeraldEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/entities/cursed_herald.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CursedHeraldEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/entities/cursed_herald.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CursedHeraldEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/cursed_herald.animation.json");
    }
}
