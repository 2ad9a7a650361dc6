/*
 * Draws the Soul Sea's ambient layers once per frame at the after-translucent-blocks stage. It
 * skips the reflection pass and any frame that lacks an active atmosphere, a dome or a level. Mist
 * is handed to the deck renderer. Silhouette figures and glowing motes are each batched into one
 * quad mesh with depth writes off, so they blend over the scene without hiding one another.
 * Positions come from random sources re-created from fixed seeds on every frame, so each figure
 * and mote keeps its placement between frames and only the clock moves them. Each draw method sets
 * its own blend, depth and cull state and restores it before returning.
 */
package net.tallanor.dots.client.renderer.soulsea;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.tallanor.dots.client.reflection.PlanarReflection;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Atmospheric layers for the Soul Sea: mist, silhouette figures and motes, drawn as camera-relative
 * billboards after translucent blocks. Figures and motes are drawn without depth writes.
 */
public final class SoulSeaAmbienceRenderer {
    private static final ResourceLocation MOTE_TEXTURE = ResourceLocation.fromNamespaceAndPath("dots",
            "textures/environment/soul_sea_mote.png");
    private static final ResourceLocation FIGURE_TEXTURE = ResourceLocation.fromNamespaceAndPath("dots",
            "textures/environment/soul_sea_figure.png");
    /**
     * Reseeding the same sequence every frame is what keeps the layouts stable, and changing
     * either seed reshuffles every mote or figure.
     */
    private static final long MOTE_SEED = 1343315617L;
    private static final long FIGURE_SEED = 1523605229L;
    /**
     * Height in blocks that non-orbiting motes climb before wrapping back down to the floor.
     */
    private static final double RISE_SPAN = 40.0D;

    private SoulSeaAmbienceRenderer() {
    }

    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Skipped during the reflection pass so these layers are not also drawn into the mirrored
        // view.
        if (PlanarReflection.isRenderingReflection()) return;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        SoulSeaAtmosphere atmosphere = SoulSeaEnvironment.active();
        SoulSeaEnvironment.Dome dome = SoulSeaEnvironment.dome();
        if (atmosphere == null || dome == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        // Game time plus the partial tick gives a smooth fractional clock, e.g. tick 1200 at
        // partial 0.25 gives 1200.25.
        float ticks = minecraft.level.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Matrix4f pose = event.getPoseStack().last().pose();

        // Order matters for blending: mist goes first, the figures over it, and the additive motes
        // last.
        SoulSeaDeckRenderer.drawMist(pose, atmosphere, cam, ticks);
        drawFigures(pose, atmosphere, dome, cam);
        drawMotes(atmosphere, dome, pose, cam, camera, ticks);
    }

    private static void drawFigures(Matrix4f pose, SoulSeaAtmosphere atmosphere, SoulSeaEnvironment.Dome dome, Vec3 cam) {
        SoulSeaAtmosphere.Figures figures = atmosphere.figures();
        if (!figures.enabled() || figures.count() <= 0) {
            return;
        }
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, FIGURE_TEXTURE);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX_COLOR);
        RandomSource random = RandomSource.create(FIGURE_SEED);
        SoulSeaSunProfile.Tint tint = figures.tint();
        // Pulls the figures 2.5 blocks in from the dome radius so they stand inside its edge.
        float radius = dome.radius() - 2.5F;
        for (int i = 0; i < figures.count(); i++) {
            // Evenly spaced angles plus a jitter of up to ±0.6π/count. With 28 figures each slot
            // is about 0.224 rad wide and the jitter stays under ±0.067 rad, so neighbours never
            // swap places.
            double angle = (Math.PI * 2.0D * i) / figures.count() + (random.nextDouble() - 0.5D) * ((Math.PI * 1.2D) / figures.count());
            // Each figure stands between 80% and 100% of the pulled-in radius.
            double ring = radius * (0.80D + random.nextDouble() * 0.20D);
            double x = dome.centreX() + Math.cos(angle) * ring;
            double z = dome.centreZ() + Math.sin(angle) * ring;
            // Heights range from 0.82 to 1.27 times the preset height, and the width is a fixed
            // 0.42 of each height.
            float height = figures.height() * (0.82F + random.nextFloat() * 0.45F);
            float width = height * 0.42F;
            // Camera-facing panel, billboarded only about the vertical axis.
            double dx = cam.x - x;
            double dz = cam.z - z;
            double len = Math.sqrt(dx * dx + dz * dz);
            // A camera on the figure's vertical axis gives no facing direction. This figure's
            // random draws are already taken, so skipping it does not shift the positions of later
            // figures.
            if (len < 0.0001D) {
                continue;
            }
            // (-dz, dx)/len is the horizontal unit vector perpendicular to the line of sight,
            // scaled to half the width. The panel therefore turns to face the camera while staying
            // upright.
            float sx = (float) (-dz / len) * width * 0.5F;
            float sz = (float) (dx / len) * width * 0.5F;
            // Vertices are given relative to the camera position before the pose matrix is
            // applied.
            float bx = (float) (x - cam.x);
            // The panel's bottom edge rests on the dome floor.
            float by = (float) (dome.floorY() - cam.y);
            float bz = (float) (z - cam.z);
            float alpha = figures.alpha();
            // The bottom edge uses v = 1 and the top uses v = 0, so the texture appears upright.
            buffer.addVertex(pose, bx - sx, by, bz - sz).setUv(0.0F, 1.0F).setColor(tint.r(), tint.g(), tint.b(), alpha);
            buffer.addVertex(pose, bx + sx, by, bz + sz).setUv(1.0F, 1.0F).setColor(tint.r(), tint.g(), tint.b(), alpha);
            buffer.addVertex(pose, bx + sx, by + height, bz + sz).setUv(1.0F, 0.0F).setColor(tint.r(), tint.g(), tint.b(), alpha);
            buffer.addVertex(pose, bx - sx, by + height, bz - sz).setUv(0.0F, 0.0F).setColor(tint.r(), tint.g(), tint.b(), alpha);
        }
        MeshData mesh = buffer.build();
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
        // Puts back the cull, depth-write and blend state that the rest of level rendering
        // expects.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    private static void drawMotes(SoulSeaAtmosphere atmosphere, SoulSeaEnvironment.Dome dome, Matrix4f pose,
                                  Vec3 cam, Camera camera, float ticks) {
        SoulSeaAtmosphere.Motes motes = atmosphere.motes();
        if (!motes.enabled() || motes.count() <= 0) {
            return;
        }
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, MOTE_TEXTURE);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        // Additive blending makes motes brighten what lies behind them and glow where they
        // overlap, rather than cover each other.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX_COLOR);
        // Negating the camera's left vector gives its right. Together with up, this makes each
        // mote face the camera fully, unlike the upright-only figures.
        Vector3f right = new Vector3f(camera.getLeftVector()).mul(-1.0F);
        Vector3f up = new Vector3f(camera.getUpVector());
        RandomSource random = RandomSource.create(MOTE_SEED);
        SoulSeaSunProfile.Tint tint = motes.tint();
        // Keeps every mote within 92% of the dome radius.
        float span = dome.radius() * 0.92F;

        for (int i = 0; i < motes.count(); i++) {
            double x;
            double y;
            double z;
            // The two branches use different numbers of random draws, but each branch is fixed. A
            // preset's layout is therefore stable, though toggling orbit reshuffles it.
            if (motes.orbit()) {
                // The orbit radius spans 15% to 95% of the span. The speed is 0.4 to 1.4 times the
                // preset speed, times 0.01 radians per tick.
                double orbitRadius = span * (0.15D + random.nextDouble() * 0.80D);
                double phase = random.nextDouble() * Math.PI * 2.0D;
                double speed = motes.speed() * (0.4D + random.nextDouble()) * 0.01D;
                double angle = phase + ticks * speed;
                x = dome.centreX() + Math.cos(angle) * orbitRadius;
                z = dome.centreZ() + Math.sin(angle) * orbitRadius;
                // Motes sit 2 to 36 blocks above the floor, with a bob of ±1.5 blocks.
                y = dome.floorY() + 2.0D + random.nextDouble() * 34.0D + Math.sin(ticks * 0.01D + phase) * 1.5D;
            } else {
                double angle = random.nextDouble() * Math.PI * 2.0D;
                // Taking the square root of a uniform value spreads the motes evenly over the
                // disc's area instead of crowding them at the centre.
                double ring = span * Math.sqrt(random.nextDouble());
                // A random start plus a steady climb, wrapped by the modulo. For example, a start
                // of 20 with speed 0.1 at tick 2000 gives 20 + 10 = 30, and any value past 40
                // wraps back to the floor.
                double rise = (random.nextDouble() * RISE_SPAN + ticks * motes.speed() * 0.05D) % RISE_SPAN;
                // Adds a small sway of ±0.7 blocks, offset per mote by its index so motes do not
                // move in step.
                x = dome.centreX() + Math.cos(angle) * ring + Math.sin(ticks * 0.013D + i) * 0.7D;
                z = dome.centreZ() + Math.sin(angle) * ring + Math.cos(ticks * 0.011D + i * 1.7D) * 0.7D;
                y = dome.floorY() + 0.5D + rise;
            }
            // Alpha oscillates between 0.1 and 1.0, with the phase shifted by index.
            float twinkle = 0.55F + 0.45F * Mth.sin(ticks * 0.06F + i * 2.4F);
            // The size is 0.6 to 1.5 times the preset size and acts as a half-extent, so the full
            // quad is twice this wide.
            float size = motes.size() * (0.6F + random.nextFloat() * 0.9F);
            quad(buffer, pose, (float) (x - cam.x), (float) (y - cam.y), (float) (z - cam.z),
                    right, up, size, tint, twinkle);
        }
        MeshData mesh = buffer.build();
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
        // Resets the additive blend function so later rendering gets the default blend.
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    /**
     * Emits a quad centred on (x, y, z) that spans ±size along right and up. The vertices run
     * bottom-left, bottom-right, top-right, top-left. Culling is off during both draws, so the
     * winding does not hide either face.
     */
    private static void quad(BufferBuilder buffer, Matrix4f pose, float x, float y, float z,
                             Vector3f right, Vector3f up, float size, SoulSeaSunProfile.Tint tint, float alpha) {
        float rx = right.x * size;
        float ry = right.y * size;
        float rz = right.z * size;
        float ux = up.x * size;
        float uy = up.y * size;
        float uz = up.z * size;
        buffer.addVertex(pose, x - rx - ux, y - ry - uy, z - rz - uz).setUv(0.0F, 1.0F).setColor(tint.r(), tint.g(), tint.b(), alpha);
        buffer.addVertex(pose, x + rx - ux, y + ry - uy, z + rz - uz).setUv(1.0F, 1.0F).setColor(tint.r(), tint.g(), tint.b(), alpha);
        buffer.addVertex(pose, x + rx + ux, y + ry + uy, z + rz + uz).setUv(1.0F, 0.0F).setColor(tint.r(), tint.g(), tint.b(), alpha);
        buffer.addVertex(pose, x - rx + ux, y - ry + uy, z - rz + uz).setUv(0.0F, 0.0F).setColor(tint.r(), tint.g(), tint.b(), alpha);
    }
}
