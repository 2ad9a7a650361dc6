package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's BlockRenderDispatcher: block model rendering (a no-op). */
public class BlockRenderDispatcher {
    /**
     * Emits no vertices, unlike Minecraft, which tessellates the block model.
     */
    public void renderBatched(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack poseStack,
                              VertexConsumer consumer, boolean checkSides, RandomSource random) {
    }
}
