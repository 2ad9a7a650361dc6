package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.blocks.MirrorBlock;
import net.tallanor.dots.client.reflection.PlanarReflection;
import net.tallanor.dots.client.reflection.ReflectionShaders;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Draws a reflective surface over the face of every Mirror near the camera, using the
 * planar-reflection shader, and proposes the nearest facing Mirror as the plane for the
 * next reflection pass.
 *
 * <p>The geometry is one flat quad per Mirror - a single translucent layer.
 *
 * <p>Fresnel is faked: alpha rises steeply as the view swings onto grazing.
 */
public final class MirrorSurfaceRenderer {

    /** Bezel inset per edge - 2px on a 16px grid. */
    private static final float INSET = 2.0F / 16.0F;

    /**
     * Lifts the plane clear of the Mirror's face. Without it the surface sits in the
     * exact plane the Mirror is bounded by, so which one wins the depth test becomes
     * a coin flip decided by float error.
     */
    private static final float SURFACE_OFFSET = 0.002F;

    /** Base opacity of the surface, before the Fresnel boost below. */
    private static final float BASE_REFLECTIVITY = 0.86F;

    /** How strongly alpha climbs toward 1.0 as the view swings from head-on to grazing. */
    private static final float FRESNEL_BOOST = 0.14F;

    /** Block radius scanned around the camera for Mirrors. */
    private static final int SCAN_RADIUS = 32;

    /** Rescan period in ticks, so the scan does not run every frame. */
    private static final int RESCAN_INTERVAL_TICKS = 20;

    /** Rescan early once the camera has moved this far. */
    private static final int RESCAN_MOVE_DISTANCE = 8;

    /** Hard ceiling on surfaces collected by a scan, so a dense build cannot flood the transparent queue. */
    private static final int MAX_MIRRORS = 256;

    /**
     * Position-and-colour format, where alpha carries the Fresnel term; the reflection
     * itself comes from the shader.
     */
    private static final RenderType MIRROR_SURFACE = RenderType.create(
            "dots_mirror_surface",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.TRIANGLES,
            2048,
            RenderType.CompositeState.builder()
                    .setShaderState(new RenderStateShard.ShaderStateShard(ReflectionShaders::waterReflection))
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    // Both faces draw.
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /**
     * One Mirror found by a scan. A true connection flag means that edge runs to the block
     * boundary to meet a neighbour, with no bezel.
     */
    private record Pane(BlockPos pos, Direction facing,
                        boolean up, boolean down, boolean left, boolean right) {

        /** Unit vector pointing out of the face - the side the player stands on. */
        Vec3 normal() {
            return Vec3.atLowerCornerOf(facing.getNormal());
        }

        /**
         * The point is the face centre without SURFACE_OFFSET, so plane tests in liesIn compare
         * unlifted points on both sides.
         */
        PlanarReflection.Plane plane() {
            return new PlanarReflection.Plane(MirrorBlock.surfaceCentre(pos, facing), normal());
        }
    }

    /** Mirrors found by the last scan. Reused across frames; rebuilt only on a rescan. */
    private static List<Pane> panes = List.of();

    /**
     * Long.MIN_VALUE means no scan has run yet; onRenderLevel tests for it explicitly.
     */
    private static long lastScanTick = Long.MIN_VALUE;
    private static BlockPos lastScanCentre = BlockPos.ZERO;

    private MirrorSurfaceRenderer() {
    }

    /**
     * Drop the cached scan so the next frame re-reads the world.
     */
    public static void invalidate() {
        panes = List.of();
        // Marks the scan as never having run, which forces a rescan on the next frame.
        lastScanTick = Long.MIN_VALUE;
    }

    /**
     * Refreshes the scan when needed, draws the surfaces lying in the captured plane, then
     * proposes the plane for the next capture.
     */
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Skip while the reflection itself is being rendered.
        if (PlanarReflection.isRenderingReflection()) return;

        // Draw only after translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        Vec3 cam = event.getCamera().getPosition();
        BlockPos camPos = BlockPos.containing(cam);

        long now = level.getGameTime();
        // The sentinel needs its own test because now - Long.MIN_VALUE overflows to a negative
        // value and would fail the interval check. The move test compares squared distances, so
        // the rescan fires past 8 blocks (distSqr > 64).
        if (lastScanTick == Long.MIN_VALUE
                || now - lastScanTick >= RESCAN_INTERVAL_TICKS
                || lastScanCentre.distSqr(camPos) > (double) RESCAN_MOVE_DISTANCE * RESCAN_MOVE_DISTANCE) {
            panes = scan(level, camPos);
            lastScanTick = now;
            lastScanCentre = camPos;
        }

        // Render only the surfaces lying in the plane the current reflection texture was captured through.
        PlanarReflection.Plane rendered = PlanarReflection.renderedPlane();
        // No plane has been captured yet, or binding failed: skip drawing, but still propose a
        // plane below so a capture can happen.
        if (rendered != null && ReflectionShaders.bind(rendered)) {
            PoseStack poseStack = event.getPoseStack();
            MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
            poseStack.pushPose();
            // Vertices are emitted in world coordinates, so the pose is shifted to camera-relative
            // here.
            poseStack.translate(-cam.x, -cam.y, -cam.z);

            VertexConsumer consumer = buffers.getBuffer(MIRROR_SURFACE);
            Matrix4f matrix = poseStack.last().pose();
            for (Pane pane : panes) {
                if (!liesIn(pane, rendered)) continue;
                draw(matrix, consumer, pane, cam);
            }

            poseStack.popPose();
            // Flushed now, while the state set by bind above still applies.
            buffers.endBatch(MIRROR_SURFACE);
        }

        // Propose the nearest facing Mirror as the plane for the next reflection pass.
        Pane next = nearestFacing(panes, cam);
        if (next != null) {
            PlanarReflection.Plane plane = next.plane();
            PlanarReflection.propose(plane, cam.distanceToSqr(plane.point()));
        }
    }

    /** Distance from the centre to an edge, honouring the bezel and tiling neighbours. */
    private static double edge(boolean connected) {
        // A lone Mirror spans 0.375 each side of centre, so the quad is 0.75 wide. A connected
        // edge reaches 0.5 and meets its neighbour's quad.
        return connected ? 0.5D : 0.5D - INSET;
    }

    /**
     * Whether a surface lies in the plane the reflection texture was captured through.
     *
     * <p>Normals compare by dot product rather than equality, then the plane equation is
     * checked at the surface's centre.
     */
    private static boolean liesIn(Pane pane, PlanarReflection.Plane rendered) {
        Vec3 normal = pane.normal();
        // Pane normals are axis-aligned units, so the dot is 1, 0 or -1. The threshold only
        // absorbs float error and rejects a Mirror facing the opposite way in the same plane.
        if (normal.dot(rendered.normal()) < 0.999D) return false;
        Vec3 offset = pane.plane().point().subtract(rendered.point());
        // The distance from the surface's centre to the captured plane, measured along the normal.
        return Math.abs(offset.dot(normal)) < 1.0E-4D;
    }

    /**
     * The nearest Mirror whose plane faces the camera, or null if none does.
     */
    private static Pane nearestFacing(List<Pane> panes, Vec3 cam) {
        // Compares squared distances. On a tie the earlier pane in the list is kept.
        Pane best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Pane pane : panes) {
            PlanarReflection.Plane plane = pane.plane();
            if (!plane.faces(cam)) continue;
            double distance = cam.distanceToSqr(plane.point());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pane;
            }
        }
        return best;
    }

    /**
     * Emits one quad as two triangles, each corner with its own alpha.
     */
    private static void draw(Matrix4f pose, VertexConsumer consumer, Pane pane, Vec3 cam) {
        Vec3 normal = pane.normal();
        Vec3 centre = MirrorBlock.surfaceCentre(pane.pos(), pane.facing())
                .add(normal.scale(SURFACE_OFFSET));

        // The in-plane axes are asked of the block. The horizontal run takes "right",
        // the vertical run takes "up".
        Vec3 right = Vec3.atLowerCornerOf(MirrorBlock.localRight(pane.facing()).getNormal());
        Vec3 up = Vec3.atLowerCornerOf(MirrorBlock.localUp(pane.facing()).getNormal());

        double rs = edge(pane.right());
        double ls = edge(pane.left());
        double us = edge(pane.up());
        double ds = edge(pane.down());

        // Corners go around the quad in order: c0 = -right-down, c1 = +right-down, c2 = +right+up,
        // c3 = -right+up. Winding does not matter under NO_CULL.
        Vec3 c0 = centre.subtract(right.scale(ls)).subtract(up.scale(ds));
        Vec3 c1 = centre.add(right.scale(rs)).subtract(up.scale(ds));
        Vec3 c2 = centre.add(right.scale(rs)).add(up.scale(us));
        Vec3 c3 = centre.subtract(right.scale(ls)).add(up.scale(us));
        Vec3[] corners = {c0, c1, c2, c3};

        // Fresnel per corner rather than per face, from the view angle at each corner.
        float[][] colour = new float[4][];
        for (int i = 0; i < 4; i++) {
            Vec3 view = cam.subtract(corners[i]).normalize();
            // Seen from behind, the dot is negative and clamps to 0, giving full grazing and alpha
            // 1.0.
            double facing = Math.max(0.0D, view.dot(normal));
            float grazing = (float) (1.0D - facing);
            // The fifth power keeps alpha near the base until the view is close to edge-on. For
            // example, facing 0.5 gives 0.5^5 = 0.03125, so alpha is about 0.864. Head-on gives
            // 0.86, and edge-on gives 0.86 + 0.14 = 1.0.
            float fresnel = grazing * grazing * grazing * grazing * grazing;
            float alpha = Math.min(1.0F, BASE_REFLECTIVITY + FRESNEL_BOOST * fresnel);
            colour[i] = new float[]{1.0F, 1.0F, 1.0F, alpha};
        }

        // The two triangles share the c0-c2 diagonal.
        emit(pose, consumer, c0, colour[0], c1, colour[1], c2, colour[2]);
        emit(pose, consumer, c0, colour[0], c2, colour[2], c3, colour[3]);
    }

    private static void emit(Matrix4f pose, VertexConsumer consumer,
                             Vec3 a, float[] ca, Vec3 b, float[] cb, Vec3 c, float[] cc) {
        vertex(pose, consumer, a, ca);
        vertex(pose, consumer, b, cb);
        vertex(pose, consumer, c, cc);
    }

    private static void vertex(Matrix4f pose, VertexConsumer consumer, Vec3 p, float[] c) {
        consumer.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
                .setColor(c[0], c[1], c[2], c[3]);
    }

    /**
     * Collect every Mirror across the loaded sections around {@code centre}.
     * Reads chunks already resident on the client and walks only sections that may
     * contain the block.
     */
    private static List<Pane> scan(ClientLevel level, BlockPos centre) {
        Block target = DawnBlockRegistry.MIRROR.get();
        List<Pane> found = new ArrayList<>();

        // Floor division, so negative coordinates map to the correct chunk columns.
        int minCX = SectionPos.blockToSectionCoord(centre.getX() - SCAN_RADIUS);
        int maxCX = SectionPos.blockToSectionCoord(centre.getX() + SCAN_RADIUS);
        int minCZ = SectionPos.blockToSectionCoord(centre.getZ() - SCAN_RADIUS);
        int maxCZ = SectionPos.blockToSectionCoord(centre.getZ() + SCAN_RADIUS);
        int radiusSq = SCAN_RADIUS * SCAN_RADIUS;

        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                // Returns null for chunks the client does not hold, and never loads one.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;

                LevelChunkSection[] sections = chunk.getSections();
                for (int i = 0; i < sections.length; i++) {
                    LevelChunkSection section = sections[i];
                    if (section == null || section.hasOnlyAir()) continue;
                    // The cheap reject: almost every section in the world has no Mirror at all.
                    if (!section.maybeHas(state -> state.is(target))) continue;

                    // Section indices start at the level's lowest section, not at y = 0.
                    int baseY = SectionPos.sectionToBlockCoord(level.getMinSection() + i);
                    // Drops sections lying wholly above or below the vertical reach of the scan.
                    if (baseY + 15 < centre.getY() - SCAN_RADIUS) continue;
                    if (baseY > centre.getY() + SCAN_RADIUS) continue;

                    for (int ly = 0; ly < 16; ly++) {
                        for (int lz = 0; lz < 16; lz++) {
                            for (int lx = 0; lx < 16; lx++) {
                                BlockState state = section.getBlockState(lx, ly, lz);
                                if (!state.is(target)) continue;

                                BlockPos pos = new BlockPos(
                                        SectionPos.sectionToBlockCoord(cx) + lx,
                                        baseY + ly,
                                        SectionPos.sectionToBlockCoord(cz) + lz);
                                // The chunk walk covers a box; this trims it to a sphere of radius
                                // 32.
                                if (pos.distSqr(centre) > radiusSq) continue;

                                found.add(new Pane(
                                        pos,
                                        state.getValue(MirrorBlock.FACING),
                                        state.getValue(MirrorBlock.UP),
                                        state.getValue(MirrorBlock.DOWN),
                                        state.getValue(MirrorBlock.LEFT),
                                        state.getValue(MirrorBlock.RIGHT)));

                                // Stop at the cap.
                                if (found.size() >= MAX_MIRRORS) return List.copyOf(found);
                            }
                        }
                    }
                }
            }
        }
        // Immutable, so the cached list cannot be altered between rescans.
        return List.copyOf(found);
    }
}
