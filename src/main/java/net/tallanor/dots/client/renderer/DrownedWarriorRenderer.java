/*
 * Draws the drowned warrior entity through GeckoLib's geo entity renderer, with its geometry and
 * animations supplied by a new DrownedWarriorModel instance.
 */
package net.tallanor.dots.client.renderer;

import net.tallanor.dots.client.model.DrownedWarriorModel;
import net.tallanor.dots.entities.DrownedWarriorEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DrownedWarriorRenderer extends GeoEntityRenderer<DrownedWarriorEntity> {
    public DrownedWarriorRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DrownedWarriorModel());
    }
}
