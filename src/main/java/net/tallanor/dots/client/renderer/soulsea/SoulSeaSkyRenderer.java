/*
 * Builds a unit sphere from latitude and longitude bands, colours each ring by its height, scales
 * it to the dome radius and draws every quad in one upload. render saves the fog range, changes
 * depth, cull and fog state, draws the dome and then the cloud deck through SoulSeaDeckRenderer,
 * and afterwards restores that state and resets the shader colour.
 */
package net.tallanor.dots.client.renderer.soulsea;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * The atmosphere dome around a Soul Sea level: a sphere of quads shaded from
 * each {@link SoulSeaAtmosphere}'s horizon and zenith tints, with the Soul Sea
 * cloud deck drawn over it.
 *
 * The dome draws with depth writes off, culling off and fog pushed far out.
 */
public final class SoulSeaSkyRenderer {
    /**
     * Each unit-sphere coordinate is multiplied by this in vertex, so the dome surface sits 100
     * units from the pose origin.
     */
    private static final float DOME_RADIUS = 100.0F;
    /**
     * With 32 longitude bands this gives 28 × 32 = 896 quads, or 3584 vertices, per frame.
     */
    private static final int LATITUDE_BANDS = 28;
    private static final int LONGITUDE_BANDS = 32;
    /** Exponent shaping the horizon-to-zenith gradient; below 1 keeps the glow low. */
    private static final float HORIZON_POWER = 0.42F;

    private SoulSeaSkyRenderer() {
    }

    /** Draws the dome and clouds; always returns true. */
    public static boolean render(SoulSeaAtmosphere atmosphere, Matrix4f modelViewMatrix, Camera camera, float ticks) {
        // Dome vertices are transformed only by the given model-view matrix; no camera translation
        // is applied here.
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(modelViewMatrix);
        Matrix4f pose = poseStack.last().pose();

        // The caller's fog range is saved here and put back after the clouds are drawn.
        float fogStart = RenderSystem.getShaderFogStart();
        float fogEnd = RenderSystem.getShaderFogEnd();
        // Fog now starts at 1.0E7, far beyond the 100-unit dome, so fog does not tint the sky
        // colours.
        RenderSystem.setShaderFogStart(1.0E7F);
        RenderSystem.setShaderFogEnd(1.0E8F);
        // With depth writes off, the dome leaves no depth that could hide geometry drawn after it.
        RenderSystem.depthMask(false);
        // The dome is seen from inside, so culling is turned off to keep the quads visible
        // whatever their winding.
        RenderSystem.disableCull();

        drawDome(pose, atmosphere);
        SoulSeaDeckRenderer.drawClouds(pose, atmosphere, camera.getPosition(), ticks);

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.setShaderFogStart(fogStart);
        RenderSystem.setShaderFogEnd(fogEnd);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        return true;
    }

    private static void drawDome(Matrix4f pose, SoulSeaAtmosphere atmosphere) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Blending is off and every vertex alpha is 1, so the dome is fully opaque.
        RenderSystem.disableBlend();

        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (int lat = 0; lat < LATITUDE_BANDS; lat++) {
            // t is the polar angle from +Y. Band 0 starts at t = 0, so y = 1 (zenith), and band 27
            // ends at t = π, so y = -1 (nadir); band 14 starts at π/2, where y ≈ 0 and the ring
            // radius is 1 (horizon).
            double t0 = Math.PI * lat / LATITUDE_BANDS;
            double t1 = Math.PI * (lat + 1) / LATITUDE_BANDS;
            float y0 = (float) Math.cos(t0);
            float y1 = (float) Math.cos(t1);
            float r0 = (float) Math.sin(t0);
            float r1 = (float) Math.sin(t1);
            // One colour per ring, shared by every quad in the band, so the gradient varies only
            // with height.
            float[] c0 = shade(atmosphere, y0);
            float[] c1 = shade(atmosphere, y1);
            for (int lon = 0; lon < LONGITUDE_BANDS; lon++) {
                double p0 = Math.PI * 2 * lon / LONGITUDE_BANDS;
                // For lon = 31, p1 reaches 2π, which closes the seam back onto p = 0.
                double p1 = Math.PI * 2 * (lon + 1) / LONGITUDE_BANDS;
                float x00 = (float) (r0 * Math.cos(p0));
                float z00 = (float) (r0 * Math.sin(p0));
                float x01 = (float) (r0 * Math.cos(p1));
                float z01 = (float) (r0 * Math.sin(p1));
                float x10 = (float) (r1 * Math.cos(p0));
                float z10 = (float) (r1 * Math.sin(p0));
                float x11 = (float) (r1 * Math.cos(p1));
                float z11 = (float) (r1 * Math.sin(p1));
                // The order 00, 01, 11, 10 walks the quad's perimeter. At the poles r is 0, so two
                // corners coincide and the quad draws as a triangle.
                vertex(buffer, pose, x00, y0, z00, c0);
                vertex(buffer, pose, x01, y0, z01, c0);
                vertex(buffer, pose, x11, y1, z11, c1);
                vertex(buffer, pose, x10, y1, z10, c1);
            }
        }

        MeshData mesh = buffer.build();
        // The mesh is uploaded only when build returned one.
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
    }

    /** Vertex colour at height {@code height} (+1 = zenith, 0 = horizon, -1 = nadir). */
    private static float[] shade(SoulSeaAtmosphere atmosphere, float height) {
        SoulSeaSunProfile.Tint horizon = atmosphere.horizon();
        if (height >= 0.0F) {
            // Halfway up (height 0.5), t = 0.5^0.42 ≈ 0.75, so the colour is already three
            // quarters of the way to the zenith tint.
            float t = (float) Math.pow(height, HORIZON_POWER);
            SoulSeaSunProfile.Tint zenith = atmosphere.zenith();
            return new float[]{
                    Mth.lerp(t, horizon.r(), zenith.r()),
                    Mth.lerp(t, horizon.g(), zenith.g()),
                    Mth.lerp(t, horizon.b(), zenith.b()),
                    1.0F};
        }
        // Below the horizon the colour fades toward the fog tint scaled to 60%. At the nadir
        // (height -1), t = 1 and the colour is exactly that darkened fog tint.
        float t = (float) Math.pow(-height, 0.6F);
        SoulSeaSunProfile.Tint fog = atmosphere.fog().tint();
        return new float[]{
                Mth.lerp(t, horizon.r(), fog.r() * 0.6F),
                Mth.lerp(t, horizon.g(), fog.g() * 0.6F),
                Mth.lerp(t, horizon.b(), fog.b() * 0.6F),
                1.0F};
    }

    private static void vertex(BufferBuilder buffer, Matrix4f pose, float x, float y, float z, float[] colour) {
        // The vertex is scaled to the dome radius before the pose matrix transforms it.
        buffer.addVertex(pose, x * DOME_RADIUS, y * DOME_RADIUS, z * DOME_RADIUS)
                .setColor(colour[0], colour[1], colour[2], colour[3]);
    }
}
