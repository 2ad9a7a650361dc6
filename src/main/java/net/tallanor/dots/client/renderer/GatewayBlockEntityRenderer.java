/*
 * Draws a gateway block entity as an ordinary block model: either the block state it disguises
 * itself as or its own state. The renderer holds no state, and the provider context passed to the
 * constructor is not used. It picks the buffer from the chunk render type of the chosen state and
 * hands the block to the vanilla block renderer at the entity's position.
 */
package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.tallanor.dots.blocks.entity.GatewayBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class GatewayBlockEntityRenderer implements BlockEntityRenderer<GatewayBlockEntity> {

    public GatewayBlockEntityRenderer(BlockEntityRendererProvider.Context ignore) {
    }

    @Override
    public void render(GatewayBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.getLevel();
        // Rendering is skipped when the block entity has no level, is marked invisible, or
        // resolves to an air state, so a disguise set to air draws nothing.
        if (level == null) return;

        if (blockEntity.isInvisible()) {
            return;
        }

        BlockState renderState = blockEntity.hasDisguise()
                ? blockEntity.getDisguiseState()
                : blockEntity.getBlockState();

        if (renderState.isAir()) {
            return;
        }

        BlockPos pos = blockEntity.getBlockPos();
        BlockRenderDispatcher renderer = Minecraft.getInstance().getBlockRenderer();

        RenderType renderType = ItemBlockRenderTypes.getChunkRenderType(renderState);

        // Translucent blocks are drawn into the translucent cull block sheet buffer instead of the
        // chunk translucent type; every other render type is used as returned.
        VertexConsumer consumer = bufferSource.getBuffer(renderType == RenderType.translucent()
                ? Sheets.translucentCullBlockSheet()
                : renderType);

        poseStack.pushPose();
        // The true flag makes the renderer check neighbouring blocks so hidden faces are culled,
        // and the level's random drives model variant selection.
        renderer.renderBatched(renderState, pos, level, poseStack, consumer, true, level.random);
        poseStack.popPose();
    }
}
