/*
 * In dimensions the helper marks as special, replaces four ClientLevel queries made inside
 * renderSky with virtual values for the camera's block position: time of day, sun angle, moon
 * phase and star brightness. Other dimensions get the vanilla calls unchanged. Every redirect has
 * require = 0, so one whose call site is absent is skipped without an error. The virtual values
 * take no partial tick, so they do not interpolate between ticks.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.helpers.DreamRealmTimeHelper;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Feeds the virtual time, sun angle, moon phase and star brightness of special
 * dimensions into {@code LevelRenderer#renderSky}, based on the camera position.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererSkyMixin {

    /**
     * Handler parameters are the target's receiver and arguments followed by renderSky's own
     * parameters, so renderSky's partial tick arrives again as partialTickAgain; the order must
     * match renderSky's signature.
     */
    @Redirect(method = "renderSky", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/multiplayer/ClientLevel;getTimeOfDay(F)F"))
    private float dots$getTimeOfDay(ClientLevel level, float partialTick, Matrix4f pose, Matrix4f projectionMatrix, float partialTickAgain, Camera camera, boolean isFoggy, Runnable setupFog) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.getTimeOfDay(partialTick);
        }
        return DreamRealmTimeHelper.getVirtualTimeOfDay(level, camera.getBlockPosition());
    }

    @Redirect(method = "renderSky", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/multiplayer/ClientLevel;getSunAngle(F)F"))
    private float dots$getSunAngle(ClientLevel level, float partialTick, Matrix4f pose, Matrix4f projectionMatrix, float partialTickAgain, Camera camera, boolean isFoggy, Runnable setupFog) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.getSunAngle(partialTick);
        }
        return DreamRealmTimeHelper.getVirtualSunAngle(level, camera.getBlockPosition());
    }

    /**
     * getMoonPhase takes no argument, so only renderSky's parameters follow the level here.
     */
    @Redirect(method = "renderSky", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/multiplayer/ClientLevel;getMoonPhase()I"))
    private int dots$getMoonPhase(ClientLevel level, Matrix4f pose, Matrix4f projectionMatrix, float partialTick, Camera camera, boolean isFoggy, Runnable setupFog) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.getMoonPhase();
        }
        return DreamRealmTimeHelper.getVirtualMoonPhase(level, camera.getBlockPosition());
    }

    @Redirect(method = "renderSky", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/multiplayer/ClientLevel;getStarBrightness(F)F"))
    private float dots$getStarBrightness(ClientLevel level, float partialTick, Matrix4f pose, Matrix4f projectionMatrix, float partialTickAgain, Camera camera, boolean isFoggy, Runnable setupFog) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.getStarBrightness(partialTick);
        }
        // Star brightness is computed locally from the virtual time, not read from a helper.
        return virtualStarBrightness(level, camera.getBlockPosition());
    }

    /**
     * The value peaks at 0.5. Tracing it: time 0.5 gives cos = -1, so 1-(-2+0.25) = 2.75, clamped
     * to 1, which returns 0.5. Time 0.25 gives cos = 0, so f1 = 0.75 and the result is 0.28125.
     * Time 0 gives cos = 1, so f1 = -1.25, clamped to 0, which returns 0.
     */
    private static float virtualStarBrightness(ClientLevel level, BlockPos pos) {
        float dayFactor = DreamRealmTimeHelper.getVirtualTimeOfDay(level, pos);
        float f1 = 1.0F - (Mth.cos(dayFactor * (float) (Math.PI * 2)) * 2.0F + 0.25F);
        f1 = Mth.clamp(f1, 0.0F, 1.0F);
        return f1 * f1 * 0.5F;
    }
}
