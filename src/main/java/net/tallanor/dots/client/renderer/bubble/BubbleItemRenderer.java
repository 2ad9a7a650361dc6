package net.tallanor.dots.client.renderer.bubble;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Renders items enclosed in bubbles.
 *
 * <ul>
 *   <li>{@link #renderInGui} - slot mode: the item at its GUI position, the sphere centred on
 *       its middle, all in GUI space with an orthographic projection.</li>
 *   <li>{@link #renderInWorld} - world mode: the item and sphere in world blocks with a
 *       perspective projection.</li>
 * </ul>
 */
public final class BubbleItemRenderer {

    private BubbleItemRenderer() {}

    /** Half of a GUI item's 16 px size. */
    private static final float GUI_ITEM_HALF = 8f;
    private static final float GUI_ITEM_Z = 150f; // inventory item z-lift
    public static final float DEFAULT_GUI_RADIUS = 10.5f; // a 21 px diameter / 2

    /** Default world-space item scale. */
    public static final float DEFAULT_WORLD_ITEM_SCALE = 2f;

    /** Fullbright packed light. */
    public static final int LIGHT_FULLBRIGHT = 0xF000F0;

    // ------------------------------------------------------------------------
    // GUI-space
    // ------------------------------------------------------------------------

    /**
     * One slot cell: the item drawn at {@code (x, y)} - its {@code renderItem} origin -
     * enclosed by a bubble centred on the item, all in GUI space. For custom item placements use
     * {@link #renderAroundGuiItem} directly.
     */
    public static void renderInGui(GuiGraphics guiGraphics,
                                   ItemStack stack,
                                   int x,
                                   int y,
                                   BubbleProfile profile,
                                   float ticks) {
        // A radius of 10.5 px gives a 21 px sphere around the 16 px item, a 2.5 px margin on each
        // side.
        renderInGui(guiGraphics, stack, x, y, profile, DEFAULT_GUI_RADIUS, ticks);
    }

    /** As {@link #renderInGui(GuiGraphics, ItemStack, int, int, BubbleProfile, float)}, with an explicit radius. */
    public static void renderInGui(GuiGraphics guiGraphics,
                                   ItemStack stack,
                                   int x,
                                   int y,
                                   BubbleProfile profile,
                                   float radiusPixels,
                                   float ticks) {
        // An empty stack draws neither item nor sphere. Call renderAroundGuiItem to get the sphere
        // alone.
        if (stack.isEmpty()) return;

        // The item is queued first; renderAroundGuiItem flushes it before drawing the sphere over
        // it.
        guiGraphics.renderItem(stack, x, y);
        renderAroundGuiItem(guiGraphics, x, y, profile, radiusPixels, ticks);
    }

    /**
     * The sphere alone, centred on the item whose {@code renderItem} origin is {@code (x, y)}.
     * The caller draws the item, so nothing is drawn for the item here. The pose is flipped on Y
     * so the sphere is drawn Y-up in the GUI's down-positive space.
     */
    public static void renderAroundGuiItem(GuiGraphics guiGraphics,
                                           int x,
                                           int y,
                                           BubbleProfile profile,
                                           float radiusPixels,
                                           float ticks) {
        // Flush what is already queued before drawing the sphere.
        guiGraphics.flush();

        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        // The sphere is centred on the middle of the item: an item at (20, 30) puts the centre at
        // (28, 38).
        pose.translate(x + GUI_ITEM_HALF, y + GUI_ITEM_HALF, GUI_ITEM_Z);
        pose.scale(1f, -1f, 1f);

        // The slot-mode rig is orthographic: the screen is the plane.
        BubbleRenderer.render(pose, guiGraphics.bufferSource(), profile, radiusPixels, ticks,
                BubbleRenderer.Projection.ORTHOGRAPHIC);

        pose.popPose();
        // This draws the sphere now, so GUI elements queued later are not batched with it.
        guiGraphics.flush();
    }

    // ------------------------------------------------------------------------
    // World-space
    // ------------------------------------------------------------------------

    /**
     * Full enclosure with {@link ItemDisplayContext#GROUND} display and the item scaled to twice
     * the radius, in the caller's world-space {@code poseStack}.
     */
    public static void renderInWorld(PoseStack poseStack,
                                     MultiBufferSource buffers,
                                     ItemStack stack,
                                     @Nullable Level level,
                                     int packedLight,
                                     BubbleProfile profile,
                                     float radius,
                                     float ticks) {
        // The item scale is twice the radius, so a 0.5-block bubble draws the item at scale 1.
        renderInWorld(poseStack, buffers, stack, ItemDisplayContext.GROUND, level,
                packedLight, OverlayTexture.NO_OVERLAY, profile, radius, radius * 2f, ticks);
    }

    /** Full enclosure with explicit display context, overlay, and scale - one-stop convenience. */
    public static void renderInWorld(PoseStack poseStack,
                                     MultiBufferSource buffers,
                                     ItemStack stack,
                                     ItemDisplayContext context,
                                     @Nullable Level level,
                                     int packedLight,
                                     int packedOverlay,
                                     BubbleProfile profile,
                                     float radius,
                                     float itemScale,
                                     float ticks) {
        // The sphere is drawn even when the stack is empty, because renderContents returns without
        // drawing but this call still runs.
        renderContents(poseStack, buffers, stack, context, level, packedLight, packedOverlay, itemScale);
        BubbleRenderer.render(poseStack, buffers, profile, radius, ticks,
                BubbleRenderer.Projection.PERSPECTIVE);
    }

    /**
     * Only the scaled item at the origin, for callers that draw the sphere themselves with
     * {@link BubbleRenderer#render}.
     */
    public static void renderContents(PoseStack poseStack,
                                      MultiBufferSource buffers,
                                      ItemStack stack,
                                      ItemDisplayContext context,
                                      @Nullable Level level,
                                      int packedLight,
                                      int packedOverlay,
                                      float itemScale) {
        if (stack.isEmpty()) return;

        poseStack.pushPose();
        // The scale sits in its own push, so it does not reach the sphere the caller draws
        // afterwards.
        poseStack.scale(itemScale, itemScale, itemScale);
        Minecraft.getInstance().getItemRenderer().renderStatic(
                stack, context, packedLight, packedOverlay, poseStack, buffers, level, 0);
        poseStack.popPose();

        // Flush the batched item geometry when the caller passed a BufferSource.
        if (buffers instanceof MultiBufferSource.BufferSource flushable) {
            // endBatch flushes everything pending in that buffer source, not only this item's
            // geometry.
            flushable.endBatch();
        }
    }

    // ------------------------------------------------------------------------
    // Showcase rig (the standalone preview screen)
    // ------------------------------------------------------------------------

    /**
     * GUI-space rig for the preview screen: the item as a rotatable 3D model, enclosed in a
     * bubble.
     *
     * @param yaw degrees about the Y axis
     * @param pitch degrees about the X axis
     * @param radius on-screen (GUI px) enclosure radius; the item is scaled to twice this
     */
    public static void renderShowcase(GuiGraphics guiGraphics,
                                      ItemStack stack,
                                      float centreX,
                                      float centreY,
                                      float z,
                                      BubbleProfile profile,
                                      float radius,
                                      float yaw,
                                      float pitch,
                                      float ticks) {
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        pose.translate(centreX, centreY, z);
        pose.scale(1f, -1f, 1f); // GUI Y points down; see renderAroundGuiItem

        if (!stack.isEmpty()) {
            pose.pushPose();
            pose.mulPose(Axis.XP.rotationDegrees(pitch));
            pose.mulPose(Axis.YP.rotationDegrees(yaw));
            // A 40 px radius scales the item model to 80.
            float itemScale = radius * 2f;
            pose.scale(itemScale, itemScale, itemScale);

            Lighting.setupFor3DItems();
            // No level is passed, since the preview item is not tied to a world.
            Minecraft.getInstance().getItemRenderer().renderStatic(
                    stack, ItemDisplayContext.GROUND, LIGHT_FULLBRIGHT, OverlayTexture.NO_OVERLAY,
                    pose, guiGraphics.bufferSource(), null, 0);
            pose.popPose();

            // Draw the item before the sphere is drawn over it.
            guiGraphics.flush();
            // The flush above happens while 3D-item lighting is still set, so the item is drawn
            // with it. Only then is flat-item lighting restored.
            Lighting.setupForFlatItems();
        }

        // The screen is the plane, so the orthographic rig is used - see renderAroundGuiItem.
        BubbleRenderer.render(pose, guiGraphics.bufferSource(), profile, radius, ticks,
                BubbleRenderer.Projection.ORTHOGRAPHIC);

        pose.popPose();
        // This draws the sphere before the method returns, so later GUI elements are not batched
        // with it.
        guiGraphics.flush();
    }

    // ------------------------------------------------------------------------
    // Profile resolution
    // ------------------------------------------------------------------------

    /**
     * Which profile, if any, should enclose a given stack.
     */
    @FunctionalInterface
    public interface Resolver {

        /** The profile for {@code stack}, or {@code null} for no enclosure. */
        @Nullable
        BubbleProfile profileFor(ItemStack stack);

        /**
         * Every stack of {@code item} renders with one profile.
         */
        static Resolver forItem(Item item, BubbleProfile profile) {
            // Any stack of the item matches, whatever its count. Every other stack gets null,
            // meaning no enclosure.
            return stack -> stack.is(item) ? profile : null;
        }
    }
}
