/*
 * Chooses the drowned warrior's GeckoLib geometry, texture and animation per entity. Each path is
 * built from a base name that depends on the warrior's weapon variant.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.entities.DrownedWarriorEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DrownedWarriorModel extends GeoModel<DrownedWarriorEntity> {

    @Override
    public ResourceLocation getModelResource(DrownedWarriorEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/entities/" + variantFile(entity) + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(DrownedWarriorEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/entities/" + variantFile(entity) + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(DrownedWarriorEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/" + variantFile(entity) + ".animation.json");
    }

    /**
     * Only TRIDENT gives drowned_warrior_trident_variant, so a trident warrior loads
     * geo/entities/drowned_warrior_trident_variant.geo.json. Any other variant, or null, falls
     * back to the sword files.
     */
    private String variantFile(DrownedWarriorEntity entity) {
        return entity.getVariant() == DrownedWarriorEntity.WeaponVariant.TRIDENT
                ? "drowned_warrior_trident_variant"
                : "drowned_warrior_sword_variant";
    }
}
