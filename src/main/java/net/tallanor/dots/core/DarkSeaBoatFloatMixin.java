/*
 * Makes boats treat Dark Sea as water only where DarkSeaTideHelper reports it wet. The redirect
 * hides drained Dark Sea from the boat's own fluid queries, so the boat settles or falls as it
 * would on dry ground. Separately, the tick hook raises a locally controlled boat toward the
 * tide's waterline when the water rises beneath it.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.helpers.DarkSeaTideHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Boat.class)
public abstract class DarkSeaBoatFloatMixin {

    // The boat's water checks see drained Dark Sea as empty fluid.
    @Redirect(method = {
            "checkInWater",
            "isUnderwater",
            "getWaterLevelAbove",
            "checkFallDamage"
    }, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;getFluidState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/material/FluidState;"))
    private FluidState dots$drainedDarkSeaIsNotWater(Level level, BlockPos pos) {
        FluidState fluidState = level.getFluidState(pos);
        // Ordinary water and wet Dark Sea pass through unchanged, and only Dark Sea that the tide
        // has left dry becomes empty fluid.
        if (DarkSeaTideHelper.isDarkSea(fluidState) && !DarkSeaTideHelper.isWet(level, pos)) {
            return Fluids.EMPTY.defaultFluidState();
        }
        return fluidState;
    }

    // A locally controlled boat in a Dark Sea column below the waterline eases up towards it.
    @Inject(method = "tick", at = @At("TAIL"))
    private void dots$riseWithDarkSeaTide(CallbackInfo ci) {
        Boat self = (Boat) (Object) this;
        if (!self.isControlledByLocalInstance()) return;

        Level level = self.level();
        BlockPos pos = self.blockPosition();
        // The block below is checked as well because a boat floating on the surface can have its
        // block position in the space just above the fluid.
        boolean inDarkSeaColumn = DarkSeaTideHelper.isDarkSea(level.getFluidState(pos))
                || DarkSeaTideHelper.isDarkSea(level.getFluidState(pos.below()));
        if (!inDarkSeaColumn) return;

        double targetY = DarkSeaTideHelper.getWaterlineY(level);
        double currentY = self.getY();
        // The 0.05 margin ends the lift once the boat is that close to the waterline. A boat
        // already above the waterline is left to vanilla motion.
        if (targetY <= currentY + 0.05) return;

        // Each tick closes 20% of the remaining gap: from y 60.0 toward a waterline at 62.0, the
        // boat moves to 60.4 and then 60.72. Vertical speed is zeroed so that leftover downward
        // motion does not carry into the next tick.
        self.setPos(self.getX(), Mth.lerp(0.2D, currentY, targetY), self.getZ());
        self.setDeltaMovement(self.getDeltaMovement().x, 0.0D, self.getDeltaMovement().z);
    }
}
