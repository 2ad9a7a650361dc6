/*
 * Draws the Soul Sea's cloud and mist layers as flat, textured discs. drawClouds and drawMist each
 * read their settings and the dome bounds. They return early if the layer type is disabled or no
 * dome is set. Otherwise they wrap their layers between begin and end, which set and then reset
 * the blend, depth-write and culling state. For each layer they call sheet with a height, alpha,
 * texture scale and scroll derived from the layer index. sheet builds a grid of quads around the
 * camera and draws it in one upload; corner writes each vertex, and fade tapers the alpha toward
 * the rim.
 */
package net.tallanor.dots.client.renderer.soulsea;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the Soul Sea's cloud and mist layers.
 *
 * <p>Each layer is a flat disc of the cloud texture centred on the camera at a
 * fixed height above the dome's floor. Its UVs are fixed to the world and scroll
 * over time, and it fades to transparent toward its rim.
 */
public final class SoulSeaDeckRenderer {

    public static final ResourceLocation CLOUD_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("dots",
                    "textures/environment/soul_sea_cloud.png");

    /**
     * The disc is cut into 12 concentric bands and 32 wedges, so each sheet draws 384 quads.
     */
    private static final int RINGS = 12;
    private static final int SECTORS = 32;

    /** Fraction of the plane's radius held at full strength before it tapers. */
    private static final float FADE_START = 0.55f;

    /**
     * Disc radii in the camera-relative units of the pose; clouds spread much wider than mist.
     */
    private static final float CLOUD_RADIUS = 220f;

    private static final float MIST_RADIUS = 90f;

    private SoulSeaDeckRenderer() {}

    /**
     * @param ticks animation clock that drives the scrolling
     */
    public static void drawClouds(Matrix4f pose, SoulSeaAtmosphere atmosphere, Vec3 camera, float ticks) {
        SoulSeaAtmosphere.Clouds clouds = atmosphere.clouds();
        if (!clouds.enabled()) return;

        SoulSeaEnvironment.Dome dome = SoulSeaEnvironment.dome();
        if (dome == null) return;

        begin();
        for (int layer = 0; layer < clouds.layers(); layer++) {
            // Layers stack upward by the spacing, so layer 2 sits at floor plus altitude plus
            // twice the spacing.
            float floorY = (float) dome.floorY() + clouds.altitude() + layer * clouds.spacing();
            // Each higher layer drifts faster than the one below it.
            float speed = clouds.drift() * (1f + layer * 0.35f);
            // Only the bottom layer keeps full alpha; each higher layer is drawn at 0.72 of it.
            // Speed grows by 35% per layer, so layer 2 drifts at 1.7 times the base drift.
            float alpha = clouds.alpha() * (layer == 0 ? 1f : 0.72f);
            float scroll = speed * ticks;
            sheet(pose, camera, dome, floorY, CLOUD_RADIUS, clouds.tint(), alpha,
                    clouds.scale() * (1f - layer * 0.12f), scroll, layer * 0.37f);
        }
        end();
    }

    public static void drawMist(Matrix4f pose, SoulSeaAtmosphere atmosphere, Vec3 camera, float ticks) {
        SoulSeaAtmosphere.Mist mist = atmosphere.mist();
        if (!mist.enabled()) return;

        SoulSeaEnvironment.Dome dome = SoulSeaEnvironment.dome();
        if (dome == null) return;

        begin();
        for (int layer = 0; layer < mist.layers(); layer++) {
            float floorY = (float) dome.floorY() + mist.base() + layer * mist.spacing();
            float speed = mist.drift() * (1f + layer * 0.5f);
            // Alpha falls off linearly with the layer index: with 3 layers, alpha is 1, 0.75 and
            // 0.5 of the base.
            float alpha = mist.alpha() * (1f - layer / (float) (mist.layers() + 1));
            float scroll = speed * ticks;
            sheet(pose, camera, dome, floorY, MIST_RADIUS, mist.tint(), alpha,
                    mist.scale() * (1f + layer * 0.2f), scroll, layer * 0.61f);
        }
        end();
    }

    // ------------------------------------------------------------------
    // GL state
    // ------------------------------------------------------------------

    private static void begin() {
        // The position-texture-colour shader matches the vertex format sheet builds, and a white
        // shader colour leaves the tint to the vertex colours.
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, CLOUD_TEXTURE);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // A translucent sheet must not punch holes in what is behind it.
        RenderSystem.depthMask(false);
        // Culling is off so the disc shows from both above and below.
        RenderSystem.disableCull();
    }

    /**
     * Resets culling, depth writes and shader colour, and turns blending off, so begin and end
     * must always be called as a pair.
     */
    private static void end() {
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    // ------------------------------------------------------------------
    // Geometry
    // ------------------------------------------------------------------

    private static void sheet(Matrix4f pose, Vec3 camera, SoulSeaEnvironment.Dome dome,
                              float floorY, float radius, SoulSeaSunProfile.Tint tint,
                              float alpha, float scale, float scroll, float noiseSeed) {
        // A layer that would be nearly invisible is skipped before any vertices are built.
        if (alpha <= 0.001f) return;

        // Vertices are camera-relative, so the sheet's world height becomes an offset from the
        // camera.
        float localY = (float) (floorY - camera.y);
        double dx = camera.x - dome.centreX();
        // dx and dz give the camera's offset from the dome centre; corner adds them back so the
        // UVs follow world position.
        double dz = camera.z - dome.centreZ();

        BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);

        for (int ring = 0; ring < RINGS; ring++) {
            // Each band covers one twelfth of the radius: for clouds (220), band 3 runs from 55 to
            // about 73.3.
            float rInner = radius * ring / RINGS;
            float rOuter = radius * (ring + 1) / RINGS;

            // Taper to nothing at the rim.
            float aInner = alpha * fade(ring / (float) RINGS);
            float aOuter = alpha * fade((ring + 1) / (float) RINGS);

            for (int sector = 0; sector < SECTORS; sector++) {
                // Each wedge spans 2π/32, which is 11.25 degrees.
                double a0 = (Math.PI * 2) * sector / SECTORS;
                double a1 = (Math.PI * 2) * (sector + 1) / SECTORS;
                float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
                float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);

                // Inner-outer-outer-inner across the two edge angles makes one quad per band and
                // wedge.
                corner(buffer, pose, rInner * c0, localY, rInner * s0, dx, dz, scale, scroll, noiseSeed, tint, aInner);
                corner(buffer, pose, rOuter * c0, localY, rOuter * s0, dx, dz, scale, scroll, noiseSeed, tint, aOuter);
                corner(buffer, pose, rOuter * c1, localY, rOuter * s1, dx, dz, scale, scroll, noiseSeed, tint, aOuter);
                corner(buffer, pose, rInner * c1, localY, rInner * s1, dx, dz, scale, scroll, noiseSeed, tint, aInner);
            }
        }

        MeshData mesh = buffer.build();
        if (mesh != null) BufferUploader.drawWithShader(mesh);
    }

    private static void corner(BufferBuilder buffer, Matrix4f pose,
                               float lx, float y, float lz, double dx, double dz,
                               float scale, float scroll, float noiseSeed,
                               SoulSeaSunProfile.Tint tint, float alpha) {
        // World-fixed UVs, so the pattern does not move along with the camera.
        float u = (float) ((dx + lx) * scale) + scroll + noiseSeed;
        // Only u takes the scroll, so the pattern drifts along world X; the seed shifts both u and
        // v.
        float v = (float) ((dz + lz) * scale) + noiseSeed;
        buffer.addVertex(pose, lx, y, lz)
              .setUv(u, v)
              .setColor(tint.r(), tint.g(), tint.b(), alpha);
    }

    /**
     * Full strength up to 0.55 of the radius, then a quadratic falloff: at t = 0.775, f is 0.5 and
     * alpha is 0.75; at the rim, alpha is 0.
     */
    private static float fade(float t) {
        if (t <= FADE_START) return 1f;
        float f = (t - FADE_START) / (1f - FADE_START);
        return Math.max(0f, 1f - f * f);
    }
}
