/*
 * Draws the cursed herald entity through GeckoLib's geo entity renderer, with all geometry and
 * animation supplied by a new CursedHeraldModel.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.CursedHeraldModel;
import net.tallanor.dots.entities.CursedHeraldEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CursedHeraldRenderer extends GeoEntityRenderer<CursedHeraldEntity> {

    public CursedHeraldRenderer(EntityRendererProvider.Context context) {
        super(context, new CursedHeraldModel());
    }
}
