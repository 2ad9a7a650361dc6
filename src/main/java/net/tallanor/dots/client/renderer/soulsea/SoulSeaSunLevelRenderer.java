package net.tallanor.dots.client.renderer.soulsea;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.client.reflection.PlanarReflection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws the placed Soul Sea suns after the sky stage, for placements in the
 * current dimension. Skipped while a planar reflection is being rendered.
 */
public final class SoulSeaSunLevelRenderer {
    /** A sun instance: where to draw it and which orb to draw. */
    public record Placement(ResourceKey<Level> dimension, Vec3 pos, SoulSeaSunProfile profile, float radius) {
    }

    /**
     * A volatile reference to an immutable list. Writers swap in a whole new list, so the renderer
     * iterates a stable snapshot without locking.
     */
    private static volatile List<Placement> placements = List.of();

    private SoulSeaSunLevelRenderer() {
    }

    /** Replace the active set of placements. */
    public static void set(List<Placement> newPlacements) {
        // List.copyOf makes the list immutable and throws on null elements.
        placements = List.copyOf(newPlacements);
    }

    /** Add a single placement. */
    public static void add(Placement placement) {
        List<Placement> next = new ArrayList<>(placements);
        next.add(placement);
        placements = List.copyOf(next);
    }

    /** Remove every placement. */
    public static void clear() {
        placements = List.of();
    }

    /** Snapshot of the current placements. */
    public static List<Placement> placements() {
        return placements;
    }

    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Suns are kept out of the planar reflection pass.
        if (PlanarReflection.isRenderingReflection()) {
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) {
            return;
        }
        // The volatile field is read once, so the whole frame uses a single list.
        List<Placement> targets = placements;
        if (targets.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        ResourceKey<Level> here = mc.level.dimension();
        // The partial tick is added to game time so animation stays smooth between ticks.
        float ticks = mc.level.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getCamera().getPosition();

        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(event.getModelViewMatrix());
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        // Push fog far out while the suns draw, then restore it.
        float fogStart = RenderSystem.getShaderFogStart();
        float fogEnd = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogStart(1.0E7F);
        RenderSystem.setShaderFogEnd(1.0E8F);

        for (Placement placement : targets) {
            if (!placement.dimension().equals(here)) {
                continue;
            }
            poseStack.pushPose();
            // The model-view matrix is camera-relative, so each sun is offset from the camera
            // position, not from the world origin.
            poseStack.translate(placement.pos().x - cam.x, placement.pos().y - cam.y, placement.pos().z - cam.z);
            SoulSeaSunRenderer.render(poseStack, buffers, placement.profile(), placement.radius(), ticks);
            poseStack.popPose();
        }

        // Restore the fog saved above.
        RenderSystem.setShaderFogStart(fogStart);
        RenderSystem.setShaderFogEnd(fogEnd);
    }
}
