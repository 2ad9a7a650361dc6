package net.tallanor.dots.client.renderer.bubble;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Renders a live entity inside a bubble. When the bubble's radius and the entity's size don't
 * match, {@link FitMode} decides which one gives way.
 */
public final class BubbleEntityRenderer {

    private BubbleEntityRenderer() {}

    /**
     * What to do when the bubble's radius doesn't match the enclosed entity's actual size.
     *
     * <ul>
     *   <li>{@link #ENLARGE_BUBBLE} - grow the sphere to at least the entity's radius plus a
     *       margin; the content keeps its size.</li>
     *   <li>{@link #SHRINK_CONTENT} - keep the sphere the size the caller asked for and instead
     *       scale the entity to fit inside it.</li>
     * </ul>
     */
    public enum FitMode {
        ENLARGE_BUBBLE,
        SHRINK_CONTENT
    }

    /**
     * Under ENLARGE_BUBBLE the sphere is at least 15% larger than the entity's radius.
     */
    private static final float ENLARGE_MARGIN = 1.15f;
    /**
     * Under SHRINK_CONTENT the entity's radius is scaled to 85% of the bubble radius.
     */
    private static final float SHRINK_FRACTION = 0.85f;

    /** Half the diagonal of the entity's width-by-height bounding box. */
    public static float entityRadius(LivingEntity entity) {
        // For a 0.6 by 1.8 box the half sizes are 0.3 and 0.9, so the radius is sqrt(0.09 + 0.81),
        // about 0.949.
        float halfWidth = entity.getBbWidth() * 0.5f;
        float halfHeight = entity.getBbHeight() * 0.5f;
        return Mth.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
    }

    /** Resolves the effective sphere radius for the given fit mode — see {@link FitMode}. */
    public static float resolveBubbleRadius(LivingEntity entity, float bubbleRadius, FitMode fitMode) {
        // Any mode other than ENLARGE_BUBBLE keeps the requested radius unchanged.
        if (fitMode != FitMode.ENLARGE_BUBBLE) return bubbleRadius;
        // The max means the sphere only ever grows. A requested radius of 0.5 around a 0.949
        // entity becomes about 1.091; a requested radius of 2 stays 2.
        return Math.max(bubbleRadius, entityRadius(entity) * ENLARGE_MARGIN);
    }

    /**
     * World-space rendering: the entity, then the bubble at the radius chosen by the fit mode.
     */
    public static void renderInWorld(PoseStack poseStack,
                                     MultiBufferSource buffers,
                                     LivingEntity entity,
                                     int packedLight,
                                     BubbleProfile profile,
                                     float bubbleRadius,
                                     FitMode fitMode,
                                     float ticks,
                                     float partialTick) {
        // renderContents gets the requested radius, not this one. That gives the same result in
        // both modes: ENLARGE_BUBBLE never shrinks the content, and SHRINK_CONTENT leaves the
        // radius unchanged.
        float effectiveRadius = resolveBubbleRadius(entity, bubbleRadius, fitMode);

        // 1. The entity first, so the bubble is drawn over it.
        renderContents(poseStack, buffers, entity, packedLight, bubbleRadius, fitMode, partialTick);

        // 2. The bubble, sized to whatever radius resolveBubbleRadius settled on.
        BubbleRenderer.render(poseStack, buffers, profile, effectiveRadius, ticks,
                BubbleRenderer.Projection.PERSPECTIVE);
    }

    /**
     * GUI rendering of an entity in a bubble centred at {@code (centreX, centreY)}, rotated by
     * {@code yaw} and {@code pitch} and scaled to {@code radius}; the entity is optional.
     */
    public static void renderShowcase(GuiGraphics guiGraphics,
                                      LivingEntity entity,
                                      float centreX,
                                      float centreY,
                                      float z,
                                      BubbleProfile profile,
                                      float radius,
                                      float yaw,
                                      float pitch,
                                      float ticks,
                                      float partialTick) {
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        pose.translate(centreX, centreY, z);
        pose.scale(1f, -1f, 1f); // GUI Y points down

        if (entity != null) {
            pose.pushPose();
            pose.mulPose(Axis.XP.rotationDegrees(pitch));
            pose.mulPose(Axis.YP.rotationDegrees(yaw));
            // The entity is scaled by the radius first, then fitted into a unit bubble below, so
            // it spans 85% of the radius in GUI px. A radius of 40 gives an entity radius of 34
            // px.
            pose.scale(radius, radius, radius);

            // Inventory-style entity lighting is set for this draw, and flat-item lighting is
            // restored afterwards for the rest of the GUI.
            Lighting.setupForEntityInInventory();

            EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
            // No shadow in the GUI view; turned back on afterwards.
            dispatcher.setRenderShadow(false);
            RenderSystem.runAsFancy(
                    () -> renderContents(pose, guiGraphics.bufferSource(), entity, 0xF000F0, 1f,
                            FitMode.SHRINK_CONTENT, partialTick));
            guiGraphics.flush(); // actually draw the queued entity geometry before re-enabling the shadow
            dispatcher.setRenderShadow(true);

            Lighting.setupForFlatItems();
            pose.popPose();
        }

        // The bubble, drawn the same way as on the item path.
        BubbleRenderer.render(pose, guiGraphics.bufferSource(), profile, radius, ticks,
                BubbleRenderer.Projection.ORTHOGRAPHIC);

        pose.popPose();
        // This draws the queued bubble before the method returns, so later GUI elements are not
        // batched with it.
        guiGraphics.flush();
    }

    /**
     * Shared by the world-space and GUI paths - renders the enclosed entity centred on the pose's
     * current origin, scaled down per {@link FitMode}.
     */
    public static void renderContents(PoseStack poseStack,
                                      MultiBufferSource buffers,
                                      LivingEntity entity,
                                      int packedLight,
                                      float bubbleRadius,
                                      FitMode fitMode,
                                      float partialTick) {
        float r = entityRadius(entity);
        // The r > 0 check avoids dividing by zero for a zero-size box; such an entity keeps scale
        // 1. A bubble radius of 1 around a 0.949 entity gives 0.85 / 0.949, about 0.896.
        float shrinkScale = (fitMode == FitMode.SHRINK_CONTENT && r > 0f)
                ? (bubbleRadius * SHRINK_FRACTION) / r
                : 1f;

        poseStack.pushPose();
        poseStack.scale(shrinkScale, shrinkScale, shrinkScale);
        // The entity's render origin is at its feet; shift down by half its height to centre it.
        poseStack.translate(0, -entity.getBbHeight() * 0.5, 0);

        // Drawn at the pose origin, facing along the entity's own yaw.
        Minecraft.getInstance().getEntityRenderDispatcher().render(
                entity, 0, 0, 0, entity.getYRot(), partialTick, poseStack, buffers, packedLight);

        poseStack.popPose();

        // Flush the batched geometry when the caller passed a BufferSource.
        if (buffers instanceof MultiBufferSource.BufferSource flushable) {
            flushable.endBatch();
        }
    }
}
