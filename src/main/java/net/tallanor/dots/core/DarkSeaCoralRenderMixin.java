/*
 * Hooks the start of the dispatcher's batched render call and cancels it for DarkSeaWaterlogged
 * blocks at positions the tide leaves dry. Every other block renders as usual, as does any call
 * made while no client level exists.
 */
package net.tallanor.dots.core;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.tallanor.dots.blocks.DarkSeaWaterlogged;
import net.tallanor.dots.helpers.DarkSeaTideHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blocks waterlogged with Dark Sea are not rendered while the tide leaves their position dry.
 */
@Mixin(BlockRenderDispatcher.class)
public abstract class DarkSeaCoralRenderMixin {

    @Inject(method = "renderBatched", at = @At("HEAD"), cancellable = true)
    private void dots$hideUnrevealedDarkSeaCoral(BlockState state, BlockPos pos, BlockAndTintGetter getter,
                                                 PoseStack poseStack, VertexConsumer consumer, boolean checkSides,
                                                 RandomSource random, CallbackInfo ci) {
        // The block-type test runs first so that ordinary blocks skip both the level lookup and
        // the tide check.
        if (!(state.getBlock() instanceof DarkSeaWaterlogged)) return;

        Level level = Minecraft.getInstance().level;
        if (level == null) return;

        // The wetness test uses the client level rather than the render getter, because the tide
        // helper takes a Level together with the block position passed in.
        if (!DarkSeaTideHelper.isWet(level, pos)) {
            ci.cancel();
        }
    }
}
