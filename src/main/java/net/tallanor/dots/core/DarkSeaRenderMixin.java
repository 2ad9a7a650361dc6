/*
 * Client-side changes to fluid rendering for Dark Sea. The head hook skips tessellation of any
 * Dark Sea block whose position the tide leaves dry. The redirect forces the top face of Dark Sea
 * to be drawn when the block above is dry, so the surface shows at the waterline instead of being
 * hidden by the undrawn fluid above. Both changes need the client level and fall back to vanilla
 * when it is null.
 */
package net.tallanor.dots.core;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.tallanor.dots.helpers.DarkSeaTideHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.LiquidBlockRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LiquidBlockRenderer.class)
public abstract class DarkSeaRenderMixin {

    // Drained Dark Sea fluid is not drawn at all.
    @Inject(method = "tesselate", at = @At("HEAD"), cancellable = true)
    private void dots$skipDrainedDarkSea(BlockAndTintGetter getter, BlockPos pos,
                                          VertexConsumer consumer, BlockState blockState,
                                          FluidState fluidState, CallbackInfo ci) {
        // The fluid-type test comes before the level lookup, so ordinary fluids return at once.
        if (!DarkSeaTideHelper.isDarkSea(fluidState)) return;
        Level level = Minecraft.getInstance().level;
        if (level == null) return;
        if (DarkSeaTideHelper.isWet(level, pos)) return;
        ci.cancel();
    }

    // The top face of Dark Sea stays visible when the block above is above the waterline.
    @Redirect(method = "tesselate", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/block/LiquidBlockRenderer;isNeighborStateHidingOverlay(Lnet/minecraft/world/level/material/FluidState;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/Direction;)Z"))
    private boolean dots$revealDarkSeaSurfaceTopFace(FluidState selfFluid, BlockState aboveState,
                                                      Direction neighborFace,
                                                      BlockAndTintGetter getter, BlockPos pos,
                                                      VertexConsumer consumer, BlockState selfState,
                                                      FluidState fluidStateParam) {
        // Returning false means the neighbour does not hide this face, so the face is drawn. This
        // happens when the block above is tide-dry even though it still holds Dark Sea.
        if (DarkSeaTideHelper.isDarkSea(selfFluid)) {
            Level level = Minecraft.getInstance().level;
            if (level != null && !DarkSeaTideHelper.isWet(level, pos.above())) {
                return false;
            }
        }
        // All other cases keep vanilla's behaviour by asking the neighbour state whether it hides
        // this fluid face.
        return aboveState.shouldHideAdjacentFluidFace(neighborFace, selfFluid);
    }
}
