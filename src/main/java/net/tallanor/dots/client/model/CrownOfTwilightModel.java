/*
 * Gives GeckoLib the geometry, texture and animation paths for CrownOfTwilightMemory.
 * CurioGeoModelProvider registers an instance of this class as the crown's curio model.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.memories.tools.CrownOfTwilightMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CrownOfTwilightModel extends GeoModel<CrownOfTwilightMemory> {
    /**
     * The argument is never read, so every crown renders from the same geo/armor file, texture and
     * animation.
     */
    @Override
    public ResourceLocation getModelResource(CrownOfTwilightMemory crownOfTwilightMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/armor/crown_of_twilight.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CrownOfTwilightMemory crownOfTwilightMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/armor/crown_of_twilight.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CrownOfTwilightMemory crownOfTwilightMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/crown_of_twilight.animation.json");
    }
}
