/*
 * Renders the Puppeteer's Shroud as GeckoLib armour, supplying only its model and leaving all
 * other GeoArmorRenderer behaviour as inherited.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.PuppeteersShroudModel;
import net.tallanor.dots.memories.armors.PuppeteersShroudMemory;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class PuppeteersShroudRenderer extends GeoArmorRenderer<PuppeteersShroudMemory> {

    public PuppeteersShroudRenderer() {
        super(new PuppeteersShroudModel());
    }

}
