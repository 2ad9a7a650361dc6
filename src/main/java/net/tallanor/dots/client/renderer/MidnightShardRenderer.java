/*
 * Renders the midnight shard item as a GeckoLib item model built from a MidnightShardModel.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.MidnightShardModel;
import net.tallanor.dots.memories.weapons.MidnightShardMemory;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class MidnightShardRenderer extends GeoItemRenderer<MidnightShardMemory> {
    public MidnightShardRenderer() {
        super(new MidnightShardModel());
    }

}
