/*
 * Makes the coral block water scan report water whenever the block sits in the Forgotten Shore
 * biome, and leaves the vanilla scan to run everywhere else.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.CoralBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Coral blocks in the Forgotten Shore always count as next to water, so they never dry out.
 */
@Mixin(CoralBlock.class)
public abstract class CoralBlockHydrationMixin {

    @Inject(method = "scanForWater", at = @At("HEAD"), cancellable = true)
    private void dots$forgottenShoreNeverDries(BlockGetter level, BlockPos pos,
                                               CallbackInfoReturnable<Boolean> cir) {
        // The scan receives only a BlockGetter, which has no biome lookup. When that getter is not
        // a LevelReader, vanilla's result is kept.
        if (level instanceof LevelReader reader
                && reader.getBiome(pos).is(DreamRealmBiomeKeys.FORGOTTEN_SHORE)) {
            cir.setReturnValue(true);
        }
    }
}
