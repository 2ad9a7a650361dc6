/*
 * Supplies the nightmare mantle's GeckoLib geometry, texture and animation paths.
 * CurioGeoModelProvider registers an instance as the mantle's curio model, with its pose offsets.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.memories.garments.NightmareMantleMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class NightmareMantleModel extends GeoModel<NightmareMantleMemory> {

    /**
     * All three getters ignore the memory argument, so any equipped mantle uses the same
     * armor-folder assets.
     */
    @Override
    public ResourceLocation getModelResource(NightmareMantleMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/armor/nightmare_mantle.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NightmareMantleMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/armor/nightmare_mantle.png");
    }

    @Override
    public ResourceLocation getAnimationResource(NightmareMantleMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/nightmare_mantle.animation.json");
    }
}
