/*
 * Runs after vanilla has decided which fluid covers an entity's eyes. When the sampled eye point
 * sits in Dark Sea the tide has drained, it undoes that result by clearing the shadowed
 * eye-in-water flag, the fluid tag set and the NeoForge fluid type.
 */
package net.tallanor.dots.core;

import java.util.Set;

import net.tallanor.dots.helpers.DarkSeaTideHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class DarkSeaEyesMixin {

    @Shadow
    protected boolean wasEyeInWater;
    @Shadow
    @Final
    private Set<TagKey<Fluid>> fluidOnEyes;
    @Shadow(remap = false)
    private FluidType forgeFluidTypeOnEyes;

    // After vanilla's update, eyes inside a drained Dark Sea column count as out of any fluid.
    @Inject(method = "updateFluidOnEyes", at = @At("TAIL"))
    private void dots$drainedDarkSeaDoesNotDrown(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;

        // The 0.11111111 offset samples just below eye height, matching the offset vanilla's
        // eye-fluid check uses, so both checks look at the same block.
        double eyeY = self.getEyeY() - 0.11111111;
        BlockPos pos = BlockPos.containing(self.getX(), eyeY, self.getZ());
        FluidState fluidState = self.level().getFluidState(pos);
        if (!DarkSeaTideHelper.isDarkSea(fluidState)) return;

        if (DarkSeaTideHelper.isWet(self.level(), eyeY)) return;

        // The tag set is final, so it is cleared in place rather than replaced.
        this.wasEyeInWater = false;
        this.fluidOnEyes.clear();
        this.forgeFluidTypeOnEyes = NeoForgeMod.EMPTY_TYPE.value();
    }
}
