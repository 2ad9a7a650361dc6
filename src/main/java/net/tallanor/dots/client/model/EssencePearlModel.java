/*
 * Supplies GeckoLib with the essence pearl's geometry, texture and animation, stored under
 * consumable folders in the "dots" namespace.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.memories.consumables.EssencePearlMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class EssencePearlModel extends GeoModel<EssencePearlMemory> {
    @Override
    public ResourceLocation getModelResource(EssencePearlMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/consumable/essence_pearl.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(EssencePearlMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/consumable/essence_pearl.png");
    }

    /**
     * Unlike the geometry and texture, the animation path has no consumable/ subfolder. All three
     * getters ignore the memory argument.
     */
    @Override
    public ResourceLocation getAnimationResource(EssencePearlMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/essence_pearl.animation.json");
    }
}
