/*
 * Gives GeckoLib fixed "dots" paths for MirrorOfTruthMemory's geometry, texture and animation,
 * with the first two kept in tool folders.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.memories.tools.MirrorOfTruthMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MirrorOfTruthModel extends GeoModel<MirrorOfTruthMemory> {
    /**
     * Each getter returns a constant and ignores its argument, so changing the asset file names
     * means updating these three strings together.
     */
    @Override
    public ResourceLocation getModelResource(MirrorOfTruthMemory mirrorOfTruthMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/tool/mirror_of_truth.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MirrorOfTruthMemory mirrorOfTruthMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/tool/mirror_of_truth.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MirrorOfTruthMemory mirrorOfTruthMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/mirror_of_truth.animation.json");
    }
}
