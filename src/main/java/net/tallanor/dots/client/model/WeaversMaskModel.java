/*
 * Gives GeckoLib the weavers mask's geometry, texture and animation paths. CurioGeoModelProvider
 * registers an instance as this item's curio model.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.memories.tools.WeaversMaskMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WeaversMaskModel extends GeoModel<WeaversMaskMemory> {
    /**
     * WeaversMaskMemory sits in a tools package, but its geometry and texture are read from the
     * armor folders. The argument is never used.
     */
    @Override
    public ResourceLocation getModelResource(WeaversMaskMemory weaversMaskMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/armor/weavers_mask.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(WeaversMaskMemory weaversMaskMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/armor/weavers_mask.png");
    }

    @Override
    public ResourceLocation getAnimationResource(WeaversMaskMemory weaversMaskMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/weavers_mask.animation.json");
    }
}
