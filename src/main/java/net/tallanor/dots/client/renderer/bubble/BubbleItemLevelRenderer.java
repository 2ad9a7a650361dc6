package net.tallanor.dots.client.renderer.bubble;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Renders {@linkplain #add placed} bubbles around items in the world, during the
 * {@code AFTER_TRANSLUCENT_BLOCKS} stage. Item and bubble share one matrix transform, so they
 * move together.
 */
public final class BubbleItemLevelRenderer {

    /**
     * A bubble floating around an item, in world coordinates.
     *
     * @param radius the sphere radius in blocks; the item is scaled by twice this
     * @param spinDegreesPerTick idle spin rate - {@code 0} for a static display
     * @param bobAmplitude idle bob height in blocks - {@code 0} for a static display
     */
    public record Placement(
            ResourceKey<Level> dimension,
            Vec3 pos,
            ItemStack stack,
            BubbleProfile profile,
            float radius,
            float spinDegreesPerTick,
            float bobAmplitude
    ) {
        /** Convenience for a slow spin and gentle bob. */
        public Placement(ResourceKey<Level> dimension, Vec3 pos, ItemStack stack,
                         BubbleProfile profile, float radius) {
            // The defaults are a spin of 0.6 degrees per game tick, a full turn every 600 ticks,
            // and a bob of 0.08 blocks.
            this(dimension, pos, stack, profile, radius, 0.6f, 0.08f);
        }
    }

    /** Oscillation period of the bob, in ticks. */
    private static final float BOB_PERIOD_TICKS = 84f;

    /**
     * This list is never modified in place. Every change swaps in a new immutable list, so a frame
     * that has read it iterates a stable snapshot.
     */
    private static volatile List<Placement> placements = List.of();

    private BubbleItemLevelRenderer() {}

    public static void set(List<Placement> newPlacements) {
        // The copy keeps later changes to the caller's list from reaching the renderer.
        placements = List.copyOf(newPlacements);
    }

    public static void add(Placement placement) {
        List<Placement> next = new ArrayList<>(placements);
        next.add(placement);
        placements = List.copyOf(next);
    }

    public static void clear() {
        placements = List.of();
    }

    public static List<Placement> placements() {
        // The returned list is immutable; changes go through set, add or clear.
        return placements;
    }

    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        // The field is read once, so a swap during the loop does not affect this frame.
        List<Placement> targets = placements;
        if (targets.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        ResourceKey<Level> here = mc.level.dimension();
        // The partial tick is added so spin and bob move smoothly between game ticks.
        float ticks = (float) mc.level.getGameTime()
                + event.getPartialTick().getGameTimeDeltaPartialTick(false);

        Vec3 cam = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        for (Placement placement : targets) {
            // Placements in other dimensions are kept but not drawn.
            if (!placement.dimension().equals(here)) continue;

            // Sine bob driven by game time.
            float bob = placement.bobAmplitude() == 0f
                    ? 0f
                    : placement.bobAmplitude() * Mth.sin(ticks * (Mth.TWO_PI / BOB_PERIOD_TICKS));

            // With amplitude 0.08 and an 84-tick period, the offset peaks at +0.08 around tick 21
            // and at -0.08 around tick 63 of each period.
            poseStack.pushPose();
            // Camera-relative position of the placement, in blocks.
            poseStack.translate(placement.pos().x - cam.x,
                    placement.pos().y - cam.y + bob,
                    placement.pos().z - cam.z);

            // Light is sampled at the block containing the un-bobbed position.
            int light = LevelRenderer.getLightColor(mc.level,
                    BlockPos.containing(placement.pos()));

            // Item first, spinning, then the bubble around it.
            poseStack.pushPose();
            // Only the item spins, because this rotation is popped before the bubble is drawn. The
            // bubble still bobs, since the bob is in the outer translate.
            poseStack.mulPose(Axis.YP.rotationDegrees(ticks * placement.spinDegreesPerTick()));
            // The item is scaled to twice the radius, as in BubbleItemRenderer.renderInWorld.
            BubbleItemRenderer.renderContents(
                    poseStack, buffers, placement.stack(), ItemDisplayContext.GROUND,
                    mc.level, light, OverlayTexture.NO_OVERLAY,
                    placement.radius() * 2f);
            poseStack.popPose();

            BubbleRenderer.render(poseStack, buffers, placement.profile(), placement.radius(),
                    ticks, BubbleRenderer.Projection.PERSPECTIVE);

            poseStack.popPose();
        }
    }
}
