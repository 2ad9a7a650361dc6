/*
 * In special dimensions, computes the sky darkening for the light texture from the virtual time of
 * day at the main camera's block. Other dimensions use the vanilla value.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.helpers.DreamRealmTimeHelper;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Computes the sky darkening used for the light texture from the virtual time of day
 * at the camera position in special dimensions.
 */
@Mixin(LightTexture.class)
public abstract class LightTextureMixin {

    @Redirect(method = "updateLightTexture",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/multiplayer/ClientLevel;getSkyDarken(F)F"))
    private float dots$getSkyDarken(ClientLevel level, float partialTick) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.getSkyDarken(partialTick);
        }

        // The redirect receives only the level and partial tick, so the position is taken from the
        // client's main camera.
        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        BlockPos pos = camera.getBlockPosition();

        float dayFactor = DreamRealmTimeHelper.getVirtualTimeOfDay(level, pos);
        // Tracing it: time 0 gives 1-(2+0.2) = -1.2, clamped to 0 and flipped to 1. Time 0.5 gives
        // 1-(-2+0.2) = 2.8, clamped to 1 and flipped to 0.
        float f1 = 1.0F - (Mth.cos(dayFactor * (float) (Math.PI * 2)) * 2.0F + 0.2F);
        f1 = Mth.clamp(f1, 0.0F, 1.0F);
        f1 = 1.0F - f1;
        // Rain and thunder still come from the level's own values, not the virtual weather; full
        // rain scales the result by 11/16.
        f1 *= 1.0F - level.getRainLevel(partialTick) * 5.0F / 16.0F;
        f1 *= 1.0F - level.getThunderLevel(partialTick) * 5.0F / 16.0F;
        // With no rain or thunder, time 0 yields 1.0 and time 0.5 yields 0.2, so the result stays
        // between 0.2 and 1.0.
        return f1 * 0.8F + 0.2F;
    }
}
