package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.tallanor.dots.client.reflection.PlanarReflection;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Flashes the Gateway blocks of the citadel the player stands in, as reported by the server's
 * {@code CitadelGatewayTracker}: a pulsing glow box around each one, seen through walls, since
 * a gateway may be disguised or invisible. Gold while the player has no bound gateway (one of
 * these can be claimed), a calm blue once they have one. The toggle key turns the flash off and
 * on again.
 */
public final class CitadelGatewayFlashRenderer {
    /** One full pulse, in ticks. */
    private static final float PULSE_PERIOD_TICKS = 30f;
    /** Peak and floor alpha of the pulse. */
    private static final float MAX_ALPHA = 0.45f;
    private static final float MIN_ALPHA = 0.08f;
    /** The box reaches this far past the block on every side. */
    private static final float INFLATE = 0.02f;

    private static final float[] UNBOUND_COLOUR = {1.0f, 0.82f, 0.35f};
    private static final float[] BOUND_COLOUR = {0.45f, 0.75f, 1.0f};

    /** Additive glow, drawn over everything so hidden gateways still show. */
    private static final RenderType FLASH = RenderType.create("dots_citadel_gateway_flash",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 2048,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    private static volatile List<BlockPos> gateways = List.of();
    private static volatile boolean bound = false;
    private static volatile boolean enabled = true;

    private CitadelGatewayFlashRenderer() {}

    /** The gateways of the citadel the player is in (empty once they leave it), and whether they have a bound gateway. */
    public static void setGateways(List<BlockPos> positions, boolean isBound) {
        gateways = List.copyOf(positions);
        bound = isBound;
    }

    /** Turns the flash off or on, and says which on the action bar. */
    public static void toggle() {
        enabled = !enabled;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.displayClientMessage(
                    Component.literal("Gateway flash " + (enabled ? "on" : "off"))
                            .withStyle(ChatFormatting.GOLD), true);
        }
    }

    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!enabled) return;
        // Nothing is drawn while the mirrored level is being rendered.
        if (PlanarReflection.isRenderingReflection()) return;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        List<BlockPos> targets = gateways;
        if (targets.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        float ticks = mc.level.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float pulse = 0.5f + 0.5f * Mth.sin(ticks * Mth.TWO_PI / PULSE_PERIOD_TICKS);
        float alpha = Mth.lerp(pulse, MIN_ALPHA, MAX_ALPHA);
        float[] rgb = bound ? BOUND_COLOUR : UNBOUND_COLOUR;

        Vec3 cam = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer consumer = buffers.getBuffer(FLASH);
        poseStack.pushPose();
        poseStack.translate(-cam.x, -cam.y, -cam.z);
        Matrix4f pose = poseStack.last().pose();
        for (BlockPos pos : targets) {
            emitBox(pose, consumer, pos, rgb, alpha);
        }
        buffers.endBatch(FLASH);
        poseStack.popPose();
    }

    /** The six faces of the slightly inflated block box, two triangles each. */
    private static void emitBox(Matrix4f pose, VertexConsumer consumer, BlockPos pos, float[] rgb, float alpha) {
        float x0 = pos.getX() - INFLATE, y0 = pos.getY() - INFLATE, z0 = pos.getZ() - INFLATE;
        float x1 = pos.getX() + 1 + INFLATE, y1 = pos.getY() + 1 + INFLATE, z1 = pos.getZ() + 1 + INFLATE;
        float[][] faces = {
                {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1}, // down
                {x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0}, // up
                {x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0}, // north
                {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1}, // south
                {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0}, // west
                {x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1}, // east
        };
        for (float[] f : faces) {
            // Triangles (0,1,2) and (0,2,3).
            vertex(pose, consumer, f[0], f[1], f[2], rgb, alpha);
            vertex(pose, consumer, f[3], f[4], f[5], rgb, alpha);
            vertex(pose, consumer, f[6], f[7], f[8], rgb, alpha);
            vertex(pose, consumer, f[0], f[1], f[2], rgb, alpha);
            vertex(pose, consumer, f[6], f[7], f[8], rgb, alpha);
            vertex(pose, consumer, f[9], f[10], f[11], rgb, alpha);
        }
    }

    private static void vertex(Matrix4f pose, VertexConsumer consumer, float x, float y, float z, float[] rgb, float alpha) {
        consumer.addVertex(pose, x, y, z).setColor(rgb[0], rgb[1], rgb[2], alpha);
    }
}
