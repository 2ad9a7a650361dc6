/*
 * Maps MidnightShardMemory to its GeckoLib geometry and texture under the weapon folders and its
 * animation under animations/, all in the "dots" namespace.
 */
package net.tallanor.dots.client.model;

import net.tallanor.dots.memories.weapons.MidnightShardMemory;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MidnightShardModel extends GeoModel<MidnightShardMemory> {
    /**
     * The parameter is never read, so the shard always draws from one fixed set of files whatever
     * its state.
     */
    @Override
    public ResourceLocation getModelResource(MidnightShardMemory midnightShardMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "geo/weapon/midnight_shard.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MidnightShardMemory midnightShardMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/models/weapon/midnight_shard.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MidnightShardMemory midnightShardMemory) {
        return ResourceLocation.fromNamespaceAndPath("dots", "animations/midnight_shard.animation.json");
    }
}
