/*
 * On the client, reports no fluid fog while the camera sits in Dark Sea that the tide has drained.
 * For any other fluid, or for wet Dark Sea, vanilla's fog choice is kept.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.helpers.DarkSeaTideHelper;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class DarkSeaCameraMixin {

    // A camera inside a drained Dark Sea column gets no water fog.
    @Inject(method = "getFluidInCamera", at = @At("HEAD"), cancellable = true)
    private void dots$drainedDarkSeaHasNoFog(CallbackInfoReturnable<FogType> cir) {
        Camera self = (Camera) (Object) this;
        // The level comes from the client instance and is null before a world is loaded, in which
        // case vanilla logic runs.
        Level level = Minecraft.getInstance().level;
        if (level == null) return;

        FluidState fluidState = level.getFluidState(self.getBlockPosition());
        if (!DarkSeaTideHelper.isDarkSea(fluidState)) return;

        // Compares the exact camera height against the waterline
        if (DarkSeaTideHelper.isWet(level, self.getPosition().y)) return;

        cir.setReturnValue(FogType.NONE);
    }
}
