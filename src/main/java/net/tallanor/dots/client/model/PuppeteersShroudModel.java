/*
 * Names the GeckoLib geometry, texture and animation files for PuppeteersShroudMemory, stored
 * under the armor folders of the "dots" namespace.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.memories.armors.PuppeteersShroudMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PuppeteersShroudModel extends GeoModel<PuppeteersShroudMemory> {

    /**
     * Paths are the same on every call, because the argument is unused. The three share the base
     * name puppeteers_shroud, so a rename must touch all of them.
     */
    @Override
    public ResourceLocation getModelResource(PuppeteersShroudMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/armor/puppeteers_shroud.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(PuppeteersShroudMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/armor/puppeteers_shroud.png");
    }

    @Override
    public ResourceLocation getAnimationResource(PuppeteersShroudMemory memory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/puppeteers_shroud.animation.json");
    }
}
