/*
 * Cancels only the water pass of the entity fluid update, and only when the entity's block is Dark
 * Sea that the tide leaves dry. The cancelled pass returns false in place of vanilla's result.
 * Other fluid tags, and wet Dark Sea, go through vanilla handling.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.helpers.DarkSeaTideHelper;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class DarkSeaFluidPushMixin {

    // An entity in a drained Dark Sea column is neither in water nor pushed by it.
    @Inject(method = "updateFluidHeightAndDoFluidPushing(Lnet/minecraft/tags/TagKey;D)Z",
            at = @At("HEAD"), cancellable = true)
    private void dots$ignoreDrainedDarkSea(TagKey<Fluid> fluidTag, double motionScale,
                                           CallbackInfoReturnable<Boolean> cir) {
        // Only the water pass is affected, because other fluids reach this method with a different
        // tag.
        if (fluidTag != FluidTags.WATER) return;

        Entity self = (Entity) (Object) this;
        Level level = self.level();
        FluidState fluidState = level.getFluidState(self.blockPosition());
        if (!DarkSeaTideHelper.isDarkSea(fluidState)) return;
        // Here wetness is judged from the entity itself rather than from its block position.
        if (DarkSeaTideHelper.isWet(self)) return;
        cir.setReturnValue(false);
    }
}
