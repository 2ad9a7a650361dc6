/*
 * Renders the mirror of truth item as a GeckoLib item model built from a MirrorOfTruthModel.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.MirrorOfTruthModel;
import net.tallanor.dots.memories.tools.MirrorOfTruthMemory;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class MirrorOfTruthRenderer extends GeoItemRenderer<MirrorOfTruthMemory> {
    public MirrorOfTruthRenderer() {
        super(new MirrorOfTruthModel());
    }
}
