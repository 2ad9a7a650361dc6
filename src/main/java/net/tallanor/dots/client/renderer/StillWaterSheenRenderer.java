package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.client.reflection.PlanarReflection;
import net.tallanor.dots.client.reflection.ReflectionShaders;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaAtmosphere;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaEnvironment;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Gives the still-water blocks their glassy, surface-only sheen.
 *
 * <p>Two passes, sharing one cached set of water faces:
 *
 * <ul>
 *   <li><b>Sky sheen</b> ({@link #SHEEN}) — a Fresnel highlight tinted with the sky colour,
 *       plus a sun glint scaled by the sun's altitude.</li>
 *   <li><b>Planar reflection</b> ({@link #REFLECTION}) — drawn through {@link ReflectionShaders}
 *       on the up faces lying in the plane {@link PlanarReflection} rendered.</li>
 * </ul>
 *
 * <p>The face set is rescanned every {@link #RESCAN_INTERVAL_TICKS} ticks, or after the
 * camera moves more than {@link #RESCAN_MOVE_DISTANCE} blocks.
 */
public final class StillWaterSheenRenderer {
    /** Schlick F₀ for water's index ~1.33. */
    private static final float F0 = 0.02f;
    /** Strength of the Fresnel sky term. */
    private static final float FRESNEL_GAIN = 0.62f;
    /** Strength and sharpness of the sun glint. */
    private static final float GLINT_GAIN = 1.7f;
    /**
     * Higher exponents narrow the glint. A reflected·light dot of 0.9 gives 0.9^22 ≈ 0.098, so
     * only near-exact mirror angles glint.
     */
    private static final float GLINT_EXPONENT = 22f;

    /** Faces are drawn this far outside the block, to keep them off the water's own surface. */
    private static final float SURFACE_OFFSET = 0.002f;

    /**
     * Spherical scan radius in blocks, compared squared (576) against each block's distance from
     * the scan centre.
     */
    private static final int SCAN_RADIUS = 24;
    private static final int RESCAN_INTERVAL_TICKS = 20;
    /** Also rescan after the camera moves this many blocks. */
    private static final int RESCAN_MOVE_DISTANCE = 8;
    /** Upper bound on the faces collected by one scan. */
    private static final int MAX_FACES = 4096;
    /** Ceiling on the sheen's peak alpha, after every gain. */
    private static final float MAX_SHEEN = 0.72f;

    /**
     * Volatile so that a toggle made on another thread is seen by the render thread on its next
     * frame.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Additive sheen pass. */
    private static final RenderType SHEEN = RenderType.create("dots_still_water_sheen",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 4096,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /** Translucent pass drawn with the water reflection shader. */
    private static final RenderType REFLECTION = RenderType.create("dots_still_water_reflection",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 4096,
            RenderType.CompositeState.builder()
                    .setShaderState(new RenderStateShard.ShaderStateShard(ReflectionShaders::waterReflection))
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /** Scale of the Fresnel term in the reflection pass. */
    private static final float REFLECTION_GAIN = 0.92f;

    /** A water block face that has a non-water, non-occluding neighbour against it. */
    private record Face(BlockPos pos, Direction direction, float skyLight) {}

    /**
     * Always replaced whole with an immutable list, so a frame that holds the old reference can
     * keep iterating it.
     */
    private static List<Face> faces = List.of();
    /**
     * Long.MIN_VALUE marks "never scanned" and forces a scan on the next frame.
     */
    private static long lastScanTick = Long.MIN_VALUE;
    private static BlockPos lastScanCentre = BlockPos.ZERO;

    private StillWaterSheenRenderer() {}

    /** Level unload / reload: discard the face set immediately. */
    public static void invalidate() {
        // Only the tick sentinel needs resetting to force a rescan; lastScanCentre is overwritten
        // by that scan.
        faces = List.of();
        lastScanTick = Long.MIN_VALUE;
    }

    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!enabled) return;
        // Nothing is drawn while the mirrored level is being rendered.
        if (PlanarReflection.isRenderingReflection()) return;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;
        // No sheen in the soul sea dimension.
        if (level.dimension().equals(DawnDimensionRegistry.SOUL_SEA_KEY)) return;

        Vec3 cam = event.getCamera().getPosition();
        BlockPos camPos = BlockPos.containing(cam);
        long now = level.getGameTime();
        // The sentinel test must come first: when it is true, it short-circuits the subtraction,
        // which would overflow for Long.MIN_VALUE. The move test is squared: moving (6, 0, 6)
        // gives 72 > 64 and rescans.
        if (lastScanTick == Long.MIN_VALUE || now - lastScanTick >= RESCAN_INTERVAL_TICKS
                || lastScanCentre.distSqr(camPos) > RESCAN_MOVE_DISTANCE * (double) RESCAN_MOVE_DISTANCE) {
            faces = scan(level, camPos);
            lastScanTick = now;
            lastScanCentre = camPos;
        }

        // Read the field once so that the frame works on one consistent list even if a rescan
        // replaces it.
        List<Face> targets = faces;
        if (targets.isEmpty()) return;
        // Offer the nearest water surface as the reflection plane.
        BlockPos nearestSurface = nearestSurfaceFace(targets, camPos);
        if (nearestSurface != null) {
            // The plane sits at the top of the block (y + 1.0), without SURFACE_OFFSET. This is
            // the height inPlane compares against.
            Vec3 point = new Vec3(nearestSurface.getX() + 0.5, nearestSurface.getY() + 1.0,
                    nearestSurface.getZ() + 0.5);
            // The squared distance from the camera to the plane point is passed along with the
            // plane.
            PlanarReflection.propose(new PlanarReflection.Plane(point, new Vec3(0, 1, 0)),
                    cam.distanceToSqr(point));
        }

        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // The soul sea atmosphere's horizon colour when active, otherwise the level's sky colour.
        SoulSeaAtmosphere atmosphere = SoulSeaEnvironment.active();
        Vec3 sky = atmosphere != null
                ? new Vec3(atmosphere.horizon().r(), atmosphere.horizon().g(), atmosphere.horizon().b())
                : level.getSkyColor(cam, pt);

        // Time of day in [0, 1) is one full turn. At 0 the sun is straight up (0, 1, 0); at 0.25
        // it is on the horizon at (-1, 0, 0).
        float sunAngle = level.getTimeOfDay(pt) * Mth.TWO_PI;
        Vec3 sunDir = new Vec3(-Mth.sin(sunAngle), Mth.cos(sunAngle), 0);
        boolean day = sunDir.y >= 0;
        // At night the direction is flipped, so the glint follows the body opposite the sun, below
        // which it would otherwise never rise.
        Vec3 lightDir = day ? sunDir : sunDir.scale(-1);
        // By day the gain follows the sun's height; at night a small fixed gain.
        float lightGain = day ? Mth.clamp((float) sunDir.y * 1.6F + 0.25F, 0.25F, 1.0F) : 0.18F;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer consumer = buffers.getBuffer(SHEEN);
        poseStack.pushPose();
        // Shifting by minus the camera lets every vertex below be given in world coordinates.
        poseStack.translate(-cam.x, -cam.y, -cam.z);
        Matrix4f pose = poseStack.last().pose();

        // Reflect only when the rendered plane faces up and the shader is available.
        PlanarReflection.Plane rendered = PlanarReflection.renderedPlane();
        // The condition short-circuits, so bind runs only when the plane faces up and the shader
        // exists. This must be decided before the sheen pass, which drops its Fresnel term for
        // in-plane faces.
        boolean reflecting = rendered != null && rendered.normal().y > 0.5
                && ReflectionShaders.waterReflection() != null && ReflectionShaders.bind(rendered);

        for (Face face : targets) {
            emit(pose, consumer, face, cam, sky, lightDir, lightGain, reflecting && inPlane(face, rendered));
        }
        // The sheen batch is flushed before the reflection buffer is requested, so the sheen is
        // always drawn first.
        buffers.endBatch(SHEEN);

        // Only up faces lying in the rendered plane get the reflection.
        if (reflecting) {
            VertexConsumer reflectionConsumer = buffers.getBuffer(REFLECTION);
            for (Face face : targets) {
                if (!inPlane(face, rendered)) continue;
                emitReflection(pose, reflectionConsumer, face, cam);
            }
            buffers.endBatch(REFLECTION);
        }
        // Popped only after both passes, because both use the translated pose.
        poseStack.popPose();
    }

    /** Whether the face is an up face lying in the rendered reflection plane. */
    private static boolean inPlane(Face face, PlanarReflection.Plane plane) {
        // Uses a tolerance rather than ==, because the plane point's y comes back as a double. The
        // face's y + 1.0 matches the height proposed above.
        return face.direction() == Direction.UP && Math.abs(face.pos().getY() + 1.0 - plane.point().y) <= 1.0e-4;
    }

    /** The nearest up-facing water face's block position, or null when there is none. */
    private static BlockPos nearestSurfaceFace(List<Face> targets, BlockPos camera) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (Face face : targets) {
            if (face.direction() != Direction.UP) continue;
            // The distance is between block positions, not to the face centre.
            double d = face.pos().distSqr(camera);
            if (d < bestDist) {
                bestDist = d;
                best = face.pos();
            }
        }
        return best;
    }

    /**
     * One face's two triangles. Vertices facing away from the eye get zero alpha instead
     * of culling the whole quad, so faces seen edge-on fade out.
     */
    private static void emit(Matrix4f pose, VertexConsumer consumer, Face face, Vec3 cam, Vec3 sky, Vec3 lightDir, float lightGain, boolean reflecting) {
        Direction dir = face.direction();
        BlockPos pos = face.pos();
        Vec3 normal = Vec3.atLowerCornerOf(dir.getNormal());
        float[][] corners = cornersOf(dir, pos, SURFACE_OFFSET);
        float[][] colours = new float[4][];
        boolean anyVisible = false;
        for (int i = 0; i < 4; i++) {
            float[] c = corners[i];
            Vec3 view = new Vec3(cam.x - c[0], cam.y - c[1], cam.z - c[2]).normalize();
            double ndv = view.dot(normal);
            // The eye is behind the face at this corner. Its alpha is zeroed rather than dropping
            // the quad, so the quad fades across its edge.
            if (ndv <= 0) {
                colours[i] = new float[]{0, 0, 0, 0};
                continue;
            }
            anyVisible = true;
            // Schlick's approximation, with the fifth power written out.
            float oneMinus = (float) (1.0 - ndv);
            // For example, ndv = 1 (looking straight in) gives 0.02, ndv = 0.5 gives 0.02 + 0.98 ×
            // 0.03125 ≈ 0.051, and ndv = 0 gives 1.
            float fresnel = F0 + (1.0F - F0) * oneMinus * oneMinus * oneMinus * oneMinus * oneMinus;
            // Mirrors the view vector about the normal: 2(n·v)n − v.
            Vec3 reflected = normal.scale(2.0 * ndv).subtract(view);
            // Clamped at 0 so that pow never sees a negative base when the reflection points away
            // from the light.
            float glint = (float) Math.pow(Math.max(0, reflected.dot(lightDir)), GLINT_EXPONENT);
            // Where the reflection pass draws, the Fresnel sky term is left to it.
            float base = reflecting ? 0f : fresnel * FRESNEL_GAIN;
            // Scaling by skyLight leaves fully sky-dark water (skyLight 0) with no sheen.
            float alpha = (base + glint * GLINT_GAIN) * lightGain * face.skyLight();
            alpha = Math.min(Math.max(alpha, 0f), MAX_SHEEN);
            float r = (float) sky.x;
            float g = (float) sky.y;
            float b = (float) sky.z;
            // Blend the sky colour toward white with the glint's strength.
            float whiten = Math.min(1.0F, glint * 2.0F);
            r += (1.0F - r) * whiten;
            g += (1.0F - g) * whiten;
            b += (1.0F - b) * whiten;
            colours[i] = new float[]{r, g, b, alpha};
        }
        // Nothing is emitted when all four corners face away from the eye.
        if (!anyVisible) return;
        // Triangles (0,1,2) and (0,2,3).
        vertex(pose, consumer, corners[0], colours[0]);
        vertex(pose, consumer, corners[1], colours[1]);
        vertex(pose, consumer, corners[2], colours[2]);
        vertex(pose, consumer, corners[0], colours[0]);
        vertex(pose, consumer, corners[2], colours[2]);
        vertex(pose, consumer, corners[3], colours[3]);
    }

    private static void vertex(Matrix4f pose, VertexConsumer consumer, float[] p, float[] colour) {
        consumer.addVertex(pose, p[0], p[1], p[2]).setColor(colour[0], colour[1], colour[2], colour[3]);
    }

    /**
     * Reflection-pass emitter: white vertices whose alpha is the Fresnel reflectance,
     * zero where the vertex faces away from the eye.
     */
    private static void emitReflection(Matrix4f pose, VertexConsumer consumer, Face face, Vec3 cam) {
        Vec3 normal = Vec3.atLowerCornerOf(face.direction().getNormal());
        float[][] corners = cornersOf(face.direction(), face.pos(), SURFACE_OFFSET);
        float[][] colours = new float[4][];
        boolean anyVisible = false;
        for (int i = 0; i < 4; i++) {
            float[] c = corners[i];
            Vec3 view = new Vec3(cam.x - c[0], cam.y - c[1], cam.z - c[2]).normalize();
            double ndv = view.dot(normal);
            if (ndv <= 0) {
                // White with zero alpha keeps the interpolated colour white toward the visible
                // corners.
                colours[i] = new float[]{1, 1, 1, 0};
                continue;
            }
            anyVisible = true;
            float oneMinus = (float) (1.0 - ndv);
            float fresnel = F0 + (1.0F - F0) * oneMinus * oneMinus * oneMinus * oneMinus * oneMinus;
            // No lightGain and no lower clamp here, because fresnel is never below F0 = 0.02.
            float alpha = Math.min(fresnel * REFLECTION_GAIN * face.skyLight(), MAX_SHEEN);
            colours[i] = new float[]{1, 1, 1, alpha};
        }
        if (!anyVisible) return;
        vertex(pose, consumer, corners[0], colours[0]);
        vertex(pose, consumer, corners[1], colours[1]);
        vertex(pose, consumer, corners[2], colours[2]);
        vertex(pose, consumer, corners[0], colours[0]);
        vertex(pose, consumer, corners[2], colours[2]);
        vertex(pose, consumer, corners[3], colours[3]);
    }

    /** The four corners of a block face, pushed outward by {@code out}. */
    private static float[][] cornersOf(Direction dir, BlockPos pos, float out) {
        float x = pos.getX();
        float y = pos.getY();
        float z = pos.getZ();
        // lo and hi push the face outward by `out` on whichever side it lies.
        float lo = -out;
        float hi = 1.0F + out;
        return switch (dir) {
            // Corner order is around the face's perimeter in every case. The emitters rely on this
            // for their (0,1,2), (0,2,3) split.
            case UP -> new float[][]{{x, y + hi, z}, {x, y + hi, z + 1}, {x + 1, y + hi, z + 1}, {x + 1, y + hi, z}};
            case DOWN -> new float[][]{{x, y + lo, z}, {x + 1, y + lo, z}, {x + 1, y + lo, z + 1}, {x, y + lo, z + 1}};
            case NORTH -> new float[][]{{x, y, z + lo}, {x, y + 1, z + lo}, {x + 1, y + 1, z + lo}, {x + 1, y, z + lo}};
            case SOUTH -> new float[][]{{x + 1, y, z + hi}, {x + 1, y + 1, z + hi}, {x, y + 1, z + hi}, {x, y, z + hi}};
            case WEST -> new float[][]{{x + lo, y, z + 1}, {x + lo, y + 1, z + 1}, {x + lo, y + 1, z}, {x + lo, y, z}};
            case EAST -> new float[][]{{x + hi, y, z}, {x + hi, y + 1, z}, {x + hi, y + 1, z + 1}, {x + hi, y, z + 1}};
        };
    }

    /**
     * Collects the exposed faces of still water blocks within {@link #SCAN_RADIUS} of the
     * centre, in loaded chunks only, stopping at {@link #MAX_FACES}.
     */
    private static List<Face> scan(ClientLevel level, BlockPos centre) {
        Block target = DawnBlockRegistry.STILL_WATER_BLOCK.get();
        List<Face> found = new ArrayList<>();
        // blockToSectionCoord floors (>> 4), so negative coordinates map correctly. For example, x
        // = -29 falls in chunk -2.
        int minCX = SectionPos.blockToSectionCoord(centre.getX() - SCAN_RADIUS);
        int maxCX = SectionPos.blockToSectionCoord(centre.getX() + SCAN_RADIUS);
        int minCZ = SectionPos.blockToSectionCoord(centre.getZ() - SCAN_RADIUS);
        int maxCZ = SectionPos.blockToSectionCoord(centre.getZ() + SCAN_RADIUS);
        int radiusSq = SCAN_RADIUS * SCAN_RADIUS;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos neighbour = new BlockPos.MutableBlockPos();
        for (int cxi = minCX; cxi <= maxCX; cxi++) {
            for (int czi = minCZ; czi <= maxCZ; czi++) {
                // Only chunks already loaded on the client are scanned. A missing chunk is
                // skipped, not loaded.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cxi, czi);
                if (chunk == null) continue;
                LevelChunkSection[] sections = chunk.getSections();
                for (int i = 0; i < sections.length; i++) {
                    LevelChunkSection section = sections[i];
                    if (section == null || section.hasOnlyAir()) continue;
                    // Cheap palette test that skips sections which cannot hold the target block
                    // before the 4096-block loop.
                    if (!section.maybeHas(state -> state.is(target))) continue;
                    // Section index 0 is the level's lowest section, hence the offset by
                    // getMinSection.
                    int baseY = SectionPos.sectionToBlockCoord(level.getMinSection() + i);
                    // Skips sections entirely above or below the vertical band of the scan sphere.
                    if (baseY + 15 < centre.getY() - SCAN_RADIUS || baseY > centre.getY() + SCAN_RADIUS) continue;
                    for (int ly = 0; ly < 16; ly++) {
                        for (int lz = 0; lz < 16; lz++) {
                            for (int lx = 0; lx < 16; lx++) {
                                if (!section.getBlockState(lx, ly, lz).is(target)) continue;
                                cursor.set(SectionPos.sectionToBlockCoord(cxi) + lx, baseY + ly,
                                        SectionPos.sectionToBlockCoord(czi) + lz);
                                if (cursor.distSqr(centre) > radiusSq) continue;
                                // Sky light of the water block itself, 0–15 scaled to 0–1. It is
                                // shared by all six faces of the block.
                                float skyLight = level.getBrightness(LightLayer.SKY, cursor) / 15F;
                                for (Direction dir : Direction.values()) {
                                    neighbour.set(cursor).move(dir);
                                    // Neighbours are read through the level, not the section,
                                    // because they may lie in another section or chunk.
                                    BlockState adjacent = level.getBlockState(neighbour);
                                    // Faces between two still-water blocks are internal and never
                                    // collected.
                                    if (adjacent.is(target)) continue;
                                    // A solid neighbour hides the face.
                                    if (adjacent.canOcclude()) continue;
                                    // The cursor is reused, so each face needs its own immutable
                                    // position.
                                    found.add(new Face(cursor.immutable(), dir, skyLight));
                                    // The cap keeps the first faces in chunk and section iteration
                                    // order, not the nearest ones.
                                    if (found.size() >= MAX_FACES) return List.copyOf(found);
                                }
                            }
                        }
                    }
                }
            }
        }
        return List.copyOf(found);
    }
}
