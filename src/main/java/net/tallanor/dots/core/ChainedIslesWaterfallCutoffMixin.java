/*
 * Stops very tall waterfalls in the chained isles biome on the server. Before water spreads from a
 * block, the code counts the unbroken water column above it. When that column reaches MAX_FALL, it
 * sprays splash and cloud particles, schedules the block to check again later, and cancels the
 * vanilla spread.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.worldgen.feature.VoidClearFeature;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.WaterFluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FlowingFluid.class)
public abstract class ChainedIslesWaterfallCutoffMixin {

    private static final int MAX_FALL = 50;
    private static final int MIST_RECHECK_TICKS = 20;

    @Inject(method = "spread", at = @At("HEAD"), cancellable = true)
    private void dots$cutoffWaterfall(Level rawLevel, BlockPos pos, FluidState fluidState, CallbackInfo ci) {
        // The mixin targets FlowingFluid, so lava also reaches this point, and only water is cut
        // off.
        if (!((Object) this instanceof WaterFluid)) return;
        if (!(rawLevel instanceof ServerLevel level)) return;

        if (!level.getBiome(pos).is(VoidClearFeature.CHAINED_ISLES_BIOME)) return;

        // Measure the unbroken water column above this block
        int fall = 1;
        BlockPos.MutableBlockPos check = pos.mutable();
        // fall starts at 1 to count this block itself, and the loop stops at the first non-water
        // block or at MAX_FALL. With 49 water blocks directly above, fall reaches 50 and the
        // spread is cancelled. With 48 it breaks at 49 and vanilla spreading goes ahead.
        for (; fall < MAX_FALL; fall++) {
            check.move(0, 1, 0);
            if (!level.getFluidState(check).is(FluidTags.WATER)) break;
        }
        if (fall < MAX_FALL) return;

        // Long falls end in mist instead of spreading further
        level.sendParticles(ParticleTypes.SPLASH,
                pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5,
                20, 0.3, 0.05, 0.3, 0.02);
        level.sendParticles(ParticleTypes.CLOUD,
                pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5,
                8, 0.25, 0.15, 0.25, 0.01);

        // Rescheduling makes the block run again after MIST_RECHECK_TICKS (20) ticks. The mist
        // therefore repeats, and vanilla spreading resumes if the column above has since become
        // shorter.
        level.scheduleTick(pos, fluidState.getType(), MIST_RECHECK_TICKS);
        ci.cancel();
    }
}
