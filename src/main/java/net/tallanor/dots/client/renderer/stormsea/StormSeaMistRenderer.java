package net.tallanor.dots.client.renderer.stormsea;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.tallanor.dots.helpers.DreamRealmTimeHelper;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * The Storm Sea's mist fields: a few translucent, textured disc sheets drawn
 * just above the water surface, centred on the camera.
 *
 * <p>{@link #LAYERS} texture layers scroll at different speeds and scales. The
 * camera's horizontal position is folded into the UVs, so the mist stays put
 * in the world while the sheets follow the camera.
 *
 * <p>The lowest sheet sits {@link #BASE_HEIGHT} above the water surface and the
 * others stack upwards from there.
 *
 * <p>Only shown while the camera is in the special dimension, inside the Storm
 * Sea biome and not inside a fluid. It fades out as the camera climbs from
 * {@link #FADE_OUT_START} to {@link #FADE_OUT_END} blocks above the surface.
 */
public final class StormSeaMistRenderer {

    private static final ResourceLocation MIST_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "dots", "textures/environment/storm_sea_mist.png");

    private static final int RINGS = 12;
    private static final int SECTORS = 32;
    private static final float RADIUS = 120.0F;
    private static final float FADE_START = 0.5F;   // fraction of the radius
    // Fraction of the radius over which the sheet fades in from its centre.
    private static final float NEAR_FADE = 0.09F;

    private static final int LAYERS = 4;
    // The water's surface sits at y=63. Start this far clear of it and work upwards.
    private static final float BASE_HEIGHT = 0.35F;
    private static final float LAYER_SPACING = 0.70F;
    private static final float LAYER_ALPHA = 0.14F;
    // Texture repeats per block for the first layer; later layers use larger
    // scales so no two layers line up.
    private static final float NOISE_SCALE = 0.012F;
    private static final float DRIFT = 0.0012F;     // repeats per tick, per layer

    // Dark slate tint.
    private static final float TINT_R = 0.22F;
    private static final float TINT_G = 0.25F;
    private static final float TINT_B = 0.30F;

    // Height above the surface where the fade-out starts...
    private static final float FADE_OUT_START = 20.0F;
    // ...and where the mist is gone.
    private static final float FADE_OUT_END = 64.0F;
    // Fraction of the remaining distance to the target strength covered per tick.
    private static final float FADE_PER_TICK = 0.04F;

    private static float strength;
    private static float lastTicks;
    private static long lastBiomePos = Long.MIN_VALUE;
    private static boolean inStormSea;
    private static ClientLevel lastLevel;

    private StormSeaMistRenderer() {}

    /**
     * Runs once per render stage and only acts on AFTER_TRANSLUCENT_BLOCKS. Strength is eased on
     * every call that reaches ease(), so the fade keeps moving even on frames where nothing is
     * drawn.
     */
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawn after the translucent water so the mist layers over it.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;

        Camera camera = event.getCamera();
        float ticks = level.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(false);

        // On a new level, reset() zeroes strength. Setting lastTicks to the current time makes the
        // first ease() see 0 elapsed ticks, so the mist fades in from nothing instead of jumping
        // forward by the capped 20 ticks.
        if (level != lastLevel) {
            reset(level);
            lastTicks = ticks;
        }

        float current = ease(level, camera, ticks);
        // At this strength the sheets would be invisible, so the whole draw is skipped.
        if (current <= 0.002F) return;

        draw(event.getPoseStack().last().pose(), camera.getPosition(), ticks, current);
    }

    public static void reset(ClientLevel level) {
        lastLevel = level;
        strength = 0.0F;
        lastTicks = 0.0F;
        lastBiomePos = Long.MIN_VALUE;
        inStormSea = false;
    }

    private static float ease(ClientLevel level, Camera camera, float ticks) {
        // Clamping keeps the fade from running backwards when game time goes back, and caps a long
        // gap at 20 ticks. A 20-tick gap covers 20 × 0.04 = 0.8 of the way to the target in one
        // frame.
        float elapsed = Mth.clamp(ticks - lastTicks, 0.0F, 20.0F);
        lastTicks = ticks;
        // Exponential approach: each tick moves strength 4% of the remaining gap toward the
        // target, so it nears the target but only reaches it once the step hits 1.
        strength = Mth.lerp(Math.min(1.0F, elapsed * FADE_PER_TICK), strength, target(level, camera));
        return strength;
    }

    private static float target(ClientLevel level, Camera camera) {
        // No mist while the camera is inside a fluid.
        if (camera.getFluidInCamera() != FogType.NONE) return 0.0F;
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) return 0.0F;
        if (!inStormSea(level, camera.getBlockPosition())) return 0.0F;

        // Example: camera at y=105 gives above=42, so (42-20)/44 = 0.5 and target 0.5. The target
        // is 1 at y≤83 and 0 at y≥127.
        float above = (float) camera.getPosition().y - 63.0F;
        return 1.0F - Mth.clamp((above - FADE_OUT_START) / (FADE_OUT_END - FADE_OUT_START), 0.0F, 1.0F);
    }

    // Caches the biome check until the camera moves to another block.
    private static boolean inStormSea(ClientLevel level, BlockPos pos) {
        // Long.MIN_VALUE in lastBiomePos marks no cached block. reset() restores it, so a new
        // level queries the biome again.
        long key = pos.asLong();
        if (key != lastBiomePos) {
            lastBiomePos = key;
            inStormSea = level.getBiome(pos).is(DreamRealmBiomeKeys.STORM_SEA);
        }
        return inStormSea;
    }

    private static void draw(Matrix4f pose, Vec3 cam, float ticks, float current) {
        begin();
        for (int layer = 0; layer < LAYERS; layer++) {
            // Altitudes are 63.35, 64.05, 64.75 and 65.45.
            float altitude = 63.0F + BASE_HEIGHT
                    + layer * LAYER_SPACING;
            // Higher layers thin out.
            float alpha = LAYER_ALPHA * current * (1.0F - layer / (float) (LAYERS + 1));
            // Scales are 0.012, 0.0144, 0.0168 and 0.0192 repeats per block.
            float scale = NOISE_SCALE * (1.0F + layer * 0.20F);
            float scroll = DRIFT * (1.0F + layer * 0.5F) * ticks;
            // A fixed UV offset of 0.61 per layer shifts each layer's pattern, in addition to its
            // scale.
            sheet(pose, cam, altitude, scale, scroll, layer * 0.61F,
                    TINT_R, TINT_G, TINT_B, alpha);
        }
        end();
    }

    private static void begin() {
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, MIST_TEXTURE);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth writes stay off so the stacked translucent sheets don't hide each other. Culling
        // is off so the sheets show from above and below. end() restores both.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
    }

    private static void end() {
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    private static void sheet(Matrix4f pose, Vec3 cam, float altitude, float scale, float scroll, float uvOffset,
                              float r, float g, float b, float alpha) {
        if (alpha <= 0.001F) return;

        // The sheet stays centred on the camera in XZ, so the camera position
        // is added to the UVs to keep the texture fixed in the world. The
        // position is wrapped on the texture's repeat length first so the UVs
        // stay small.
        float y = (float) (altitude - cam.y);
        // texel is the texture's repeat length in blocks, e.g. 1/0.012 ≈ 83.3. Example: cam.x=100
        // wraps to 100-83.3 = 16.7 blocks, so baseU = 0.2. Because floor is used, negative
        // positions also wrap into [0, 1).
        double texel = 1.0 / scale;
        float baseU = (float) ((cam.x - Math.floor(cam.x / texel) * texel) * scale);
        float baseV = (float) ((cam.z - Math.floor(cam.z / texel) * texel) * scale);

        Tesselator tesselator = Tesselator.getInstance();
        var buffer = tesselator.begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX_COLOR);

        for (int ring = 0; ring < RINGS; ring++) {
            // Each ring is 120/12 = 10 blocks wide. Ring 0 starts at radius 0, so its quads
            // collapse to triangles at the centre.
            float r0 = RADIUS * ring / RINGS;
            float r1 = RADIUS * (ring + 1) / RINGS;
            // Alpha is set per ring edge and blended across each quad, so the fade is smooth
            // within a ring.
            float a0 = alpha * fade(ring / (float) RINGS);
            float a1 = alpha * fade((ring + 1) / (float) RINGS);

            for (int sector = 0; sector < SECTORS; sector++) {
                double t0 = Math.PI * 2 * sector / SECTORS;
                double t1 = Math.PI * 2 * (sector + 1) / SECTORS;
                float c0 = (float) Math.cos(t0);
                float s0 = (float) Math.sin(t0);
                float c1 = (float) Math.cos(t1);
                float s1 = (float) Math.sin(t1);

                // Corners go inner, outer, outer, inner around each quad. With culling off, the
                // winding doesn't affect visibility.
                corner(buffer, pose, r0 * c0, y, r0 * s0, baseU, baseV, scale, scroll, uvOffset, r, g, b, a0);
                corner(buffer, pose, r1 * c0, y, r1 * s0, baseU, baseV, scale, scroll, uvOffset, r, g, b, a1);
                corner(buffer, pose, r1 * c1, y, r1 * s1, baseU, baseV, scale, scroll, uvOffset, r, g, b, a1);
                corner(buffer, pose, r0 * c1, y, r0 * s1, baseU, baseV, scale, scroll, uvOffset, r, g, b, a0);
            }
        }

        MeshData mesh = buffer.build();
        // Draws only if build() returned a mesh.
        if (mesh != null) BufferUploader.drawWithShader(mesh);
    }

    private static void corner(BufferBuilder buffer, Matrix4f pose,
                               float x, float y, float z,
                               float baseU, float baseV, float scale, float scroll, float uvOffset,
                               float r, float g, float b, float alpha) {
        // Scroll goes into U only, so the drift runs along world X.
        float u = baseU + x * scale + scroll + uvOffset;
        float v = baseV + z * scale + uvOffset;
        buffer.addVertex(pose, x, y, z).setUv(u, v).setColor(r, g, b, alpha);
    }

    // Two fades: in from the centre, and out with distance past FADE_START
    // so the sheet has no visible edge.
    private static float fade(float t) {
        // Examples: t=0 gives 0, t≥0.09 gives 1, t=0.75 gives f=0.5 and 0.75, t=1 gives 0. The
        // first ring edge, t=1/12≈0.083, gets about 0.93.
        float near = Mth.clamp(t / NEAR_FADE, 0.0F, 1.0F);
        if (t <= FADE_START) return near;
        float f = (t - FADE_START) / (1.0F - FADE_START);
        return near * Math.max(0.0F, 1.0F - f * f);
    }
}
