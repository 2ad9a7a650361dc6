/*
 * Draws the dread wolf entity through GeckoLib's geo entity renderer, with geometry and animations
 * supplied by a new DreadWolfModel.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.DreadWolfModel;
import net.tallanor.dots.entities.DreadWolfEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DreadWolfRenderer extends GeoEntityRenderer<DreadWolfEntity> {

    public DreadWolfRenderer(EntityRendererProvider.Context context) {
        super(context, new DreadWolfModel());
    }
}
