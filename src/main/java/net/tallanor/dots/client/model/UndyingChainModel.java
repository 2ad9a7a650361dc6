/*
 * Supplies GeckoLib with the undying chain's geometry, texture and animation, each a fixed "dots"
 * resource path.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.memories.armors.UndyingChainMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class UndyingChainModel extends GeoModel<UndyingChainMemory> {

    /**
     * The armor-folder geometry and texture and the folderless animation are returned unchanged
     * for any UndyingChainMemory passed in, including null.
     */
    @Override
    public ResourceLocation getModelResource(UndyingChainMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/armor/undying_chain.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(UndyingChainMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/armor/undying_chain.png");
    }

    @Override
    public ResourceLocation getAnimationResource(UndyingChainMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/undying_chain.animation.json");
    }
}
