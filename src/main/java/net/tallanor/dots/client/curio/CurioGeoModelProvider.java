/*
 * Links three wearable items to how they are drawn on the client. registerCurioGeoModels stores a
 * GeckoLib model and an x/y/z offset for each item in CurioGeoRendererRegistry, and register gives
 * Curios a renderer factory for each item. CurioGeoRenderer looks that record up by item and draws
 * nothing when it is missing, so registerCurioGeoModels must run before these items render.
 */
package net.tallanor.dots.client.curio;

import net.tallanor.dots.client.model.CrownOfTwilightModel;
import net.tallanor.dots.client.model.NightmareMantleModel;
import net.tallanor.dots.client.model.WeaversMaskModel;
import net.tallanor.dots.client.renderer.CrownOfTwilightRenderer;
import net.tallanor.dots.client.renderer.NightmareMantleRenderer;
import net.tallanor.dots.client.renderer.WeaversMaskRenderer;
import net.tallanor.dots.registry.CurioGeoRendererRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

public final class CurioGeoModelProvider {

    private CurioGeoModelProvider() {
    }

    public static void registerCurioGeoModels() {

        // CurioGeoRenderer translates the pose by these offsets after its slot rotations. So -0.5,
        // -2.0, -0.5 moves each model half a unit on x and z and two units down.
        CurioGeoRendererRegistry.registerCurio(DawnItemRegistry.NIGHTMARE_MANTLE.get(),
                new CurioGeoRendererRegistry.CurioModelData(
                        new NightmareMantleModel(), -0.5f, -2.0f, -0.5f
                )
        );

        CurioGeoRendererRegistry.registerCurio(DawnItemRegistry.CROWN_OF_TWILIGHT.get(),
                new CurioGeoRendererRegistry.CurioModelData(
                        new CrownOfTwilightModel(), -0.5f, -2.0f, -0.5f
                )
        );
        CurioGeoRendererRegistry.registerCurio(DawnItemRegistry.WEAVERS_MASK.get(),
                new CurioGeoRendererRegistry.CurioModelData(
                        new WeaversMaskModel(), -0.5f, -2.0f, -0.5f
                )
        );
    }

    public static void register() {
        CuriosRendererRegistry.register(DawnItemRegistry.NIGHTMARE_MANTLE.get(), NightmareMantleRenderer::new);
        CuriosRendererRegistry.register(DawnItemRegistry.CROWN_OF_TWILIGHT.get(), CrownOfTwilightRenderer::new);
        CuriosRendererRegistry.register(DawnItemRegistry.WEAVERS_MASK.get(), WeaversMaskRenderer::new);
    }
}
