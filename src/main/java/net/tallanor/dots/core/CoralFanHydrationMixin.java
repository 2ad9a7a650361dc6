/*
 * Overrides the water scan that coral plants and fans share, so it reports water in the Forgotten
 * Shore biome. Elsewhere the vanilla scan runs unchanged.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseCoralPlantTypeBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Twin of {@link CoralBlockHydrationMixin} for coral plants and fans.
 */
@Mixin(BaseCoralPlantTypeBlock.class)
public abstract class CoralFanHydrationMixin {

    /**
     * The handler is static because the target scan method is static, and Mixin requires the
     * handler to match the target in this.
     */
    @Inject(method = "scanForWater", at = @At("HEAD"), cancellable = true)
    private static void dots$forgottenShoreNeverDries(BlockState state, BlockGetter level, BlockPos pos,
                                                      CallbackInfoReturnable<Boolean> cir) {
        // A getter that is not a LevelReader offers no biome query, so in that case vanilla's
        // answer stands.
        if (level instanceof LevelReader reader
                && reader.getBiome(pos).is(DreamRealmBiomeKeys.FORGOTTEN_SHORE)) {
            cir.setReturnValue(true);
        }
    }
}
