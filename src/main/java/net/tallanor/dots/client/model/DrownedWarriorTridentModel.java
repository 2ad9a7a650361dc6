/*
 * Names the geometry, texture and animation files for DrownedWarriorTridentItem. These item assets
 * sit under the weapon folders, separate from the warrior entity files that DrownedWarriorModel
 * selects.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.items.DrownedWarriorTridentItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DrownedWarriorTridentModel extends GeoModel<DrownedWarriorTridentItem> {

    /**
     * The item argument is unused, so each call returns the same three assets.
     */
    @Override
    public ResourceLocation getModelResource(DrownedWarriorTridentItem item) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/weapon/drowned_warrior_trident.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(DrownedWarriorTridentItem item) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/weapon/drowned_warrior_trident.png");
    }

    @Override
    public ResourceLocation getAnimationResource(DrownedWarriorTridentItem item) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/drowned_warrior_trident.animation.json");
    }
}
