/*
 * Draws the drowned outcast entity through GeckoLib's geo entity renderer, with its geometry and
 * animations supplied by a new DrownedOutcastModel.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.DrownedOutcastModel;
import net.tallanor.dots.entities.DrownedOutcastEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DrownedOutcastRenderer extends GeoEntityRenderer<DrownedOutcastEntity> {

    public DrownedOutcastRenderer(EntityRendererProvider.Context context) {
        super(context, new DrownedOutcastModel());
    }

}
