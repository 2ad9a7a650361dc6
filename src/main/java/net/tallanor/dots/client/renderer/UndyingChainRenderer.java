/*
 * GeckoLib armor renderer for UndyingChainMemory, drawing it with an UndyingChainModel created
 * once per renderer.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.UndyingChainModel;
import net.tallanor.dots.memories.armors.UndyingChainMemory;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class UndyingChainRenderer extends GeoArmorRenderer<UndyingChainMemory> {
    public UndyingChainRenderer() {
        super(new UndyingChainModel());
    }
}
