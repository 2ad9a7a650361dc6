package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.tallanor.dots.blocks.entity.ShelfBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Draws the items a shelf holds on its front face, like items in frames: one cell per slot,
 * at most three to a row and the first slot on the viewer's left, lit by the light in front of
 * the shelf.
 */
public class ShelfBlockEntityRenderer implements BlockEntityRenderer<ShelfBlockEntity> {

    private static final int MAX_COLUMNS = 3;
    /** How much of its cell an item fills. */
    private static final float CELL_FILL = 0.8f;
    /** Items sit this far in front of the front face, clear of its texture. */
    private static final float FACE_OFFSET = 0.03f;

    public ShelfBlockEntityRenderer(BlockEntityRendererProvider.Context ignore) {
    }

    @Override
    public void render(ShelfBlockEntity shelf, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        int slots = shelf.getContainerSize();
        if (slots <= 0) return;

        BlockState state = shelf.getBlockState();
        Direction facing = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.getValue(BlockStateProperties.HORIZONTAL_FACING)
                : Direction.SOUTH;

        Level level = shelf.getLevel();
        BlockPos pos = shelf.getBlockPos();
        int light = level != null ? LevelRenderer.getLightColor(level, pos.relative(facing)) : packedLight;

        int columns = Math.min(MAX_COLUMNS, slots);
        int rows = (slots + columns - 1) / columns;
        float cellWidth = 1.0f / columns;
        float cellHeight = 1.0f / rows;
        float itemScale = CELL_FILL * Math.min(cellWidth, cellHeight);

        poseStack.pushPose();
        poseStack.translate(0.5f, 0.5f, 0.5f);
        // Local +Z to the front, then turned round so the fixed-context item faces out of the front
        // (local -Z) and local +X runs to the viewer's left.
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        poseStack.mulPose(Axis.YP.rotationDegrees(180f));

        for (int i = 0; i < slots; i++) {
            ItemStack stack = shelf.getItem(i);
            if (stack.isEmpty()) continue;
            int column = i % columns;
            int row = i / columns;
            float x = 0.5f - (column + 0.5f) * cellWidth;
            float y = 0.5f - (row + 0.5f) * cellHeight;

            poseStack.pushPose();
            poseStack.translate(x, y, -0.5f - FACE_OFFSET);
            poseStack.scale(itemScale, itemScale, itemScale);
            Minecraft.getInstance().getItemRenderer().renderStatic(
                    stack, ItemDisplayContext.FIXED, light, packedOverlay,
                    poseStack, bufferSource, level, (int) pos.asLong() + i);
            poseStack.popPose();
        }
        poseStack.popPose();
    }
}
