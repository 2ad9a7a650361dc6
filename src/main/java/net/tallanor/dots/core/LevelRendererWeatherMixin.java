/*
 * In special dimensions, hands renderSnowAndRain the virtual rain level at the camera's block
 * instead of the level-wide rain level, so rain rendering can vary by location.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.helpers.DreamRealmTimeHelper;
import net.tallanor.dots.helpers.DreamRealmWeatherHelper;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Reports the virtual rain level at the camera position to
 * {@code LevelRenderer#renderSnowAndRain} in special dimensions.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererWeatherMixin {

    /**
     * After the target's receiver and argument come renderSnowAndRain's own parameters, in order;
     * the camera coordinates come from there, not from a camera lookup.
     */
    @Redirect(method = "renderSnowAndRain",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/multiplayer/ClientLevel;getRainLevel(F)F"))
    private float dots$getRainLevel(ClientLevel level, float partialTick,
                                    LightTexture lightTexture, float renderTickCounter,
                                    double camX, double camY, double camZ) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.getRainLevel(partialTick);
        }
        // containing floors each coordinate, so a camera at x = -0.5 maps to block x = -1.
        BlockPos pos = BlockPos.containing(camX, camY, camZ);
        // The partial tick is not used in this branch, so the virtual rain level does not
        // interpolate between ticks.
        return DreamRealmWeatherHelper.getVirtualRainLevel(level, pos);
    }
}
