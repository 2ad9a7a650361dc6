package net.tallanor.dots.core;

import net.tallanor.dots.client.spatial.SpatialRunePanel;
import net.minecraft.client.CameraType;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces the third-person back camera while the rune spatial interface is engaged, so the camera
 * is detached for {@link RuneSpatialCameraMixin}. The stored camera setting itself is not changed.
 */
@Mixin(Options.class)
public abstract class RuneSpatialOptionsMixin {

    /**
     * Only the getter's answer changes; the stored camera type is untouched, so the player's own
     * choice returns once the panel disengages.
     */
    @Inject(method = "getCameraType", at = @At("HEAD"), cancellable = true)
    private void dots$thirdPersonForRunePanel(CallbackInfoReturnable<CameraType> cir) {
        if (SpatialRunePanel.isEngaged()) {
            cir.setReturnValue(CameraType.THIRD_PERSON_BACK);
        }
    }
}
