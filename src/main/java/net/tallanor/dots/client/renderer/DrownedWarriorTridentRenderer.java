/*
 * Renders the drowned warrior trident item as a GeckoLib item model built from a
 * DrownedWarriorTridentModel.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.DrownedWarriorTridentModel;
import net.tallanor.dots.items.DrownedWarriorTridentItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class DrownedWarriorTridentRenderer extends GeoItemRenderer<DrownedWarriorTridentItem> {
    public DrownedWarriorTridentRenderer() {
        super(new DrownedWarriorTridentModel());
    }
}
