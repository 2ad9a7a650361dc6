package net.tallanor.dots.client.renderer.soulsea;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The Sun. Builds the celestial orb from a {@link SoulSeaSunProfile} as
 * unlit coloured triangles and routes each component to its
 * {@link SoulSeaSunRenderTypes channel}. Pure static functions, no per-frame
 * state, no RenderType.create.
 *
 * <p>Routing: bloom and core each get their own channel, disk and bolts share
 * the occluded-glow channel, ring and arcs go to the overlay channel. Pulse,
 * disk spin and bolt bursts are animated from {@code ticks}.
 */
public final class SoulSeaSunRenderer {

    private static final float PI = (float) Math.PI;
    /** Fraction of the way from the inner to the outer disk radius where the disk is brightest. */
    private static final float DISK_PEAK = 0.18f;
    /**
     * More bands follow the cubic falloff more smoothly.
     */
    private static final int BLOOM_BANDS = 10;
    /** Distance of the orthographic eye point from the origin along the view axis. */
    private static final float ORTHO_EYE_DISTANCE = 4096.0f;

    private SoulSeaSunRenderer() {
    }

    /**
     * Projection the caller is currently rendering under; decides how the eye point is derived.
     */
    public enum Projection { PERSPECTIVE, ORTHOGRAPHIC }

    public static void render(final PoseStack poseStack,
            final MultiBufferSource buffers,
            final SoulSeaSunProfile profile,
            final float radius,
            final float ticks) {
        // The short form always assumes a perspective projection.
        render(poseStack, buffers, profile, radius, ticks, Projection.PERSPECTIVE);
    }

    /**
     * Renders under the given projection. Nothing is drawn when {@code radius} is not positive.
     */
    public static void render(final PoseStack poseStack,
            final MultiBufferSource buffers,
            final SoulSeaSunProfile profile,
            final float radius,
            final float ticks,
            final Projection projection) {
        if (radius <= 0.0f) {
            return;
        }
        // Only a BufferSource can be flushed per channel. With any other source, flush does
        // nothing and the batching order is left to the caller.
        final MultiBufferSource.BufferSource bufferSource = buffers instanceof MultiBufferSource.BufferSource source
                ? source : null;

        poseStack.pushPose();
        // All geometry below is built in sun radii. The inverse used for the eye is taken after
        // this scale, so eye distances are in sun radii too. This push is paired with the pop at
        // the end of the method.
        poseStack.scale(radius, radius, radius);
        final Matrix4f m = poseStack.last().pose();
        // Derive the eye and billboard axes in sun-local space through the inverse.
        final Matrix4f inv = new Matrix4f(m).invert();
        // Perspective: the camera sits at the origin. Orthographic: the camera has no
        // position, so the "eye" is a far point along the view's +Z axis. The code below
        // only uses eye - fragment (core shading, bolt ribbon side) or eye as a direction
        // (billboard basis), so a far point along +Z keeps both correct for ortho.
        final Vector3f eye = projection == Projection.PERSPECTIVE
                ? inv.transformPosition(new Vector3f(0.0f, 0.0f, 0.0f))
                : inv.transformDirection(new Vector3f(0.0f, 0.0f, 1.0f)).normalize().mul(ORTHO_EYE_DISTANCE);

        // Pre-compute the screen-orientation basis once (used by bloom + ring/arcs).
        final Vector3f billboardForward = new Vector3f();
        final Vector3f billboardRight = new Vector3f();
        final Vector3f billboardUp = new Vector3f();
        buildBillboardBasis(inv, eye, billboardForward, billboardRight, billboardUp);

        if (profile.bloom().enabled()) {
            drawBloom(poseStack.last().pose(), buffers.getBuffer(SoulSeaSunRenderTypes.ORB_BLOOM),
                    profile.bloom(), billboardRight, billboardUp);
            // Each channel is ended before the next one is fetched, so bloom, core, occluded glow
            // and overlay reach the GPU in exactly this order.
            flush(bufferSource, SoulSeaSunRenderTypes.ORB_BLOOM);
        }
        drawCore(poseStack.last().pose(), buffers.getBuffer(SoulSeaSunRenderTypes.ORB_CORE), profile.core(), eye, ticks);
        flush(bufferSource, SoulSeaSunRenderTypes.ORB_CORE);

        final boolean afterSpinTilt = profile.disk().enabled() || profile.bolts().enabled();
        if (afterSpinTilt) {
            final VertexConsumer glow = buffers.getBuffer(SoulSeaSunRenderTypes.ORB_OCCLUDED_GLOW);
            if (profile.disk().enabled()) {
                final SoulSeaSunProfile.Disk disk = profile.disk();
                poseStack.pushPose();
                /*
                 * Disk sits in the XZ plane: tilt around X, then spin around Y
                 * by ticks * spinDegreesPerTick.
                 */
                poseStack.mulPose(Axis.XP.rotationDegrees(disk.tiltDegrees()));
                // The later mulPose acts on vertices first. The disk therefore spins within its
                // own plane and is tilted afterwards; swapping the two calls would make the tilt
                // axis itself rotate.
                poseStack.mulPose(Axis.YP.rotationDegrees(ticks * disk.spinDegreesPerTick()));
                drawDisk(poseStack.last().pose(), glow, disk);
                poseStack.popPose();
            }
            if (profile.bolts().enabled()) {
                // Bolt ribbons are turned to face the eye.
                drawBolts(poseStack.last().pose(), glow, profile.bolts(), eye, ticks);
            }
            flush(bufferSource, SoulSeaSunRenderTypes.ORB_OCCLUDED_GLOW);
        }

        // Screen-space ring + arcs, laid out on the billboard basis.
        final Matrix4f screenMatrix = poseStack.last().pose();
        // The overlay channel is fetched and ended even when both ring and arcs are disabled.
        final VertexConsumer overlay = buffers.getBuffer(SoulSeaSunRenderTypes.ORB_OVERLAY);
        if (profile.ring().enabled()) {
            final SoulSeaSunProfile.Ring ring = profile.ring();
            drawScreenArc(screenMatrix, overlay, billboardRight, billboardUp,
                    ring.radiusScale(), ring.width(), 0.0f, 360.0f,
                    SoulSeaSunRenderer.ring_SEGMENTS, ring.tint(), ring.intensity(), /*taperEnds=*/false);
        }
        if (profile.arcs().enabled()) {
            final SoulSeaSunProfile.Arcs arcs = profile.arcs();
            final float span = arcs.spanDegrees();
            drawScreenArc(screenMatrix, overlay, billboardRight, billboardUp,
                    arcs.radiusScale(), arcs.width(), 90.0f - span * 0.5f, span, 64,
                    arcs.tint(), arcs.intensity(), true);
            drawScreenArc(screenMatrix, overlay, billboardRight, billboardUp,
                    arcs.radiusScale(), arcs.width(), 270.0f - span * 0.5f, span, 64,
                    arcs.tint(), arcs.intensity(), true);
        }
        flush(bufferSource, SoulSeaSunRenderTypes.ORB_OVERLAY);
        poseStack.popPose();
    }

    private static final int ring_SEGMENTS = 128;

    // ---------------------------------------------------------------------
    // Geometry channels
    // ---------------------------------------------------------------------

    private static void drawCore(final Matrix4f m, final VertexConsumer c, final SoulSeaSunProfile.Core core,
                          final Vector3f eye, final float ticks) {
        // Unit radius, because the caller's scale already makes 1.0 equal to one sun radius.
        final float radius = 1.0f;
        if (core.pulseAmplitude() > 0.0f && core.pulsePeriodTicks() > 0.0f) {
            final float freq = 2.0f * PI / core.pulsePeriodTicks();
            // The scale swings between 1 - amplitude and 1 + amplitude; amplitude 0.1 gives 0.9 to
            // 1.1. A period of 80 ticks gives a frequency of about 0.0785 radians per tick.
            final float scale = 1.0f + core.pulseAmplitude() * Mth.sin(ticks * freq);
            // Breathing pulse scales the vertex positions; the caller's PoseStack
            // already sets the size.
            render_core(m, c, core, eye, radius, scale);
        } else {
            render_core(m, c, core, eye, radius, 1.0f);
        }
    }

    private static void render_core(final Matrix4f m, final VertexConsumer c, final SoulSeaSunProfile.Core core,
                             final Vector3f eye, final float radius, final float jitter) {
        // Rings step latitude from pole to pole and sectors step longitude around the axis. Both
        // are kept at 3 or more so the sphere never degenerates.
        final int rings = Math.max(3, core.rings());
        final int sectors = Math.max(3, core.sectors());
        final Vector3f n00 = new Vector3f(), n01 = new Vector3f(), n11 = new Vector3f(), n10 = new Vector3f();
        final Vector3f p00 = new Vector3f(), p01 = new Vector3f(), p11 = new Vector3f(), p10 = new Vector3f();
        final float[] c00 = new float[4], c01 = new float[4], c11 = new float[4], c10 = new float[4];
        for (int i = 0; i < rings; i++) {
            final float v0 = (float) (Math.PI * i / rings);
            final float v1 = (float) (Math.PI * (i + 1) / rings);
            for (int j = 0; j < sectors; j++) {
                final float u0 = (float) (2.0 * Math.PI * j / sectors);
                final float u1 = (float) (2.0 * Math.PI * (j + 1) / sectors);
                unit_normal(n00, v0, u0); unit_normal(n01, v0, u1);
                unit_normal(n11, v1, u1); unit_normal(n10, v1, u0);
                p00.set(n00).mul(jitter * radius);
                p01.set(n01).mul(jitter * radius);
                p11.set(n11).mul(jitter * radius);
                p10.set(n10).mul(jitter * radius);
                // Shading uses the unit normal but the scaled position, so the rim and view term
                // follow the pulsing surface.
                shade_core(core, n00, p00, eye, c00);
                shade_core(core, n01, p01, eye, c01);
                shade_core(core, n11, p11, eye, c11);
                shade_core(core, n10, p10, eye, c10);
                emit_quad(m, c, p00, c00, p01, c01, p11, c11, p10, c10);
            }
        }
    }

    private static void drawDisk(final Matrix4f m, final VertexConsumer c, final SoulSeaSunProfile.Disk disk) {
        // At least 8 segments keep the disk round.
        final int segments = Math.max(8, disk.segments());
        final Vector3f a0Inner = new Vector3f(), a0Mid = new Vector3f(), a0Outer = new Vector3f();
        final Vector3f a1Inner = new Vector3f(), a1Mid = new Vector3f(), a1Outer = new Vector3f();
        final float[] ci0 = new float[4], cm0 = new float[4], co0 = new float[4],
                      ci1 = new float[4], cm1 = new float[4], co1 = new float[4];
        final SoulSeaSunProfile.Tint inner = disk.inner();
        final SoulSeaSunProfile.Tint outer = disk.outer();
        for (final float intl : split_intensity(disk.intensity())) {
            for (int s = 0; s < segments; s++) {
                final float a0 = (float) (2.0 * Math.PI * s / segments);
                final float a1 = (float) (2.0 * Math.PI * (s + 1) / segments);
                final float intensity0 = lobe(a0, disk.blades()) * intl;
                final float intensity1 = lobe(a1, disk.blades()) * intl;
                // Example: inner 1.2 and outer 2.2 put the brightest ring at 1.38.
                final float midR = Mth.lerp(DISK_PEAK, disk.innerRadius(), disk.outerRadius());

                a0Inner.set(Mth.cos(a0) * disk.innerRadius(), 0.0f, Mth.sin(a0) * disk.innerRadius());
                a0Mid.set(Mth.cos(a0) * midR,                0.0f, Mth.sin(a0) * midR);
                a0Outer.set(Mth.cos(a0) * disk.outerRadius(), 0.0f, Mth.sin(a0) * disk.outerRadius());

                a1Inner.set(Mth.cos(a1) * disk.innerRadius(), 0.0f, Mth.sin(a1) * disk.innerRadius());
                a1Mid.set(Mth.cos(a1) * midR,                0.0f, Mth.sin(a1) * midR);
                a1Outer.set(Mth.cos(a1) * disk.outerRadius(), 0.0f, Mth.sin(a1) * disk.outerRadius());

                set(ci0, inner, 0.0f); set(ci1, inner, 0.0f);
                set(cm0, inner, intensity0); set(cm1, inner, intensity1);
                set(co0, outer, 0.0f); set(co1, outer, 0.0f);

                // Inner ramp + outer fade.
                emit_quad(m, c, a0Inner, ci0, a1Inner, ci1, a1Mid, cm1, a0Mid, cm0);
                emit_quad(m, c, a0Mid, cm0, a1Mid, cm1, a1Outer, co1, a0Outer, co0);
            }
        }
    }

    /**
     * Draws a screen-space arc/ring band. Both ring (full 360°) and arcs (span centred
     * on top and bottom) share this routine: the only difference is the span and the
     * optional sine taper along the arc (arcs fade towards their tips).
     *
     * <p>{@code startDegrees} is measured in degrees from {@code right} towards {@code up},
     * so 90 puts the band's centre at the top.
     */
    private static void drawScreenArc(final Matrix4f m, final VertexConsumer c,
                               final Vector3f right, final Vector3f up,
                               final float radius, final float width,
                               final float startDegrees, final float spanDegrees,
                               final int segments,
                               final SoulSeaSunProfile.Tint tint,
                               final float intensity,
                               final boolean taperEnds) {
        final int segs = Math.max(3, segments);
        // Example: radius 1.5 and width 0.2 give inner 1.4, middle 1.5 and outer 1.6.
        final float innerR = radius - width * 0.5f;
        final float midR = radius;
        final float outerR = radius + width * 0.5f;
        final Vector3f inner0 = new Vector3f(), mid0 = new Vector3f(), outer0 = new Vector3f();
        final Vector3f inner1 = new Vector3f(), mid1 = new Vector3f(), outer1 = new Vector3f();
        final float[] ci0 = new float[4], cm0 = new float[4], co0 = new float[4],
                      ci1 = new float[4], cm1 = new float[4], co1 = new float[4];
        // Edges are fully transparent, the middle carries the intensity.
        set(ci0, tint, 0.0f); set(ci1, tint, 0.0f);
        set(co0, tint, 0.0f); set(co1, tint, 0.0f);
        for (final float intl : split_intensity(intensity)) {
            for (int s = 0; s < segs; s++) {
                final float f0 = (float) s / segs;
                final float f1 = (float) (s + 1) / segs;
                final float a0 = (float) Math.toRadians(startDegrees + spanDegrees * f0);
                final float a1 = (float) Math.toRadians(startDegrees + spanDegrees * f1);
                // The taper is sin(pi * f): 0 at both tips and 1 at the arc's centre.
                final float tap0 = taperEnds ? Mth.sin(PI * f0) : 1.0f;
                final float tap1 = taperEnds ? Mth.sin(PI * f1) : 1.0f;

                ring_point(inner0, right, up, a0, innerR);
                ring_point(mid0,   right, up, a0, midR);
                ring_point(outer0, right, up, a0, outerR);

                ring_point(inner1, right, up, a1, innerR);
                ring_point(mid1,   right, up, a1, midR);
                ring_point(outer1, right, up, a1, outerR);

                set(cm0, tint, intl * tap0);
                set(cm1, tint, intl * tap1);

                emit_quad(m, c, inner0, ci0, inner1, ci1, mid1, cm1, mid0, cm0);
                emit_quad(m, c, mid0, cm0, mid1, cm1, outer1, co1, outer0, co0);
            }
        }
    }

    private static void drawBloom(final Matrix4f m, final VertexConsumer c,
                           final SoulSeaSunProfile.Bloom bloom,
                           final Vector3f right, final Vector3f up) {
        final int segs = Math.max(8, bloom.segments());
        final Vector3f centre = new Vector3f(0f, 0f, 0f);
        final Vector3f rO = new Vector3f();
        final Vector3f rI = new Vector3f();
        final Vector3f oA = new Vector3f();
        final Vector3f oB = new Vector3f();
        final float[] cIn = new float[4], cOut = new float[4];

        for (final float intl : split_intensity(bloom.intensity())) {
            for (int b = 0; b < BLOOM_BANDS; b++) {
                final float t0 = b / (float) BLOOM_BANDS;
                final float t1 = (b + 1) / (float) BLOOM_BANDS;
                final float r0 = t0 * bloom.radius();
                final float r1 = t1 * bloom.radius();
                set_with_falloff(cIn, bloom.tint(), t0, intl);
                set_with_falloff(cOut, bloom.tint(), t1, intl);
                for (int s = 0; s < segs; s++) {
                    final float a0 = (float) (2.0 * Math.PI * s / segs);
                    final float a1 = (float) (2.0 * Math.PI * (s + 1) / segs);
                    ring_point(oA, right, up, a0, r1);
                    ring_point(oB, right, up, a1, r1);
                    // The innermost band has zero inner radius, so it is drawn as a fan of
                    // triangles from the centre.
                    if (b == 0) {
                        emit_tri(m, c, centre, cIn, oA, cOut, oB, cOut);
                    } else {
                        ring_point(rO, right, up, a0, r0);
                        ring_point(rI, right, up, a1, r0);
                        emit_quad(m, c, rO, cIn, rI, cIn, oB, cOut, oA, cOut);
                    }
                }
            }
        }
    }

    private static float bloom_falloff_(final float t) {
        // Cubic falloff from the centre out to the bloom radius.
        final float v = 1.0f - t;
        // Falloff is 1 at the centre, 0.125 halfway out and 0 at the bloom radius, so the outer
        // edge is always transparent.
        return v * v * v;
    }

    private static void drawBolts(final Matrix4f m, final VertexConsumer c,
                           final SoulSeaSunProfile.Bolts bolts,
                           final Vector3f eye, final float ticks) {
        // Clamping the period to at least one tick keeps the divisions below away from zero and
        // negative periods.
        final float period = Math.max(1.0f, bolts.periodTicks());
        // Math.floor keeps the burst index stepping down for negative ticks, so phase stays in [0,
        // 1). For example, period 40 and ticks 100 give burst 2, phase 0.5 and envelope 0.25.
        final long burstIndex = (long) Math.floor(ticks / period);
        final float phase = ticks / period - burstIndex;
        // Envelope: instant rise, quadratic decay over each period.
        final float envelope = (1.0f - phase) * (1.0f - phase);
        // The envelope drops below 0.001 once phase passes about 0.968. The tail of each period is
        // skipped instead of emitting invisible geometry.
        if (envelope <= 0.001f) {
            return;
        }
        final int joints = Math.max(2, bolts.joints());
        final Vector3f sunPos = new Vector3f();
        final Vector3f perpA = new Vector3f();
        final Vector3f perpB = new Vector3f();
        final Vector3f prev = new Vector3f();
        final Vector3f next = new Vector3f();
        final Vector3f delta = new Vector3f();
        final Vector3f toEye = new Vector3f();
        final Vector3f side = new Vector3f();
        final Vector3f w0 = new Vector3f(), w1 = new Vector3f(), w2 = new Vector3f(), w3 = new Vector3f();
        final float[] cA = new float[4], cB = new float[4], cC = new float[4], cD = new float[4];
        for (final float intl : split_intensity(bolts.intensity())) {
            // The generator is rebuilt from the seed and burst index for every intensity shell, so
            // all shells of one burst draw identical bolts that stack exactly. Creating it once
            // outside the shell loop would give each shell different bolts. The same burst index
            // always reproduces the same bolts, so the layout stays fixed for a whole period and
            // changes only when the next period starts.
            final RandomSource rng = RandomSource.create(bolts.seed() ^ (burstIndex * -7046029254386353131L));

            for (int b = 0; b < bolts.count(); b++) {
                // Random direction, uniform on the unit sphere.
                final float cos = 2.0f * rng.nextFloat() - 1.0f;
                final float sin = Mth.sqrt(Math.max(0.0f, 1.0f - cos * cos));
                final float theta = rng.nextFloat() * 2.0f * PI;
                sunPos.set(sin * Mth.cos(theta), cos, sin * Mth.sin(theta));

                perpendiculars(sunPos, perpA, perpB);

                prev.set(sunPos).mul(1.0f);
                float prevT = 0.0f;
                for (int j = 1; j <= joints; j++) {
                    final float tj = (float) j / joints;
                    // Joints run from the sun's surface at radius 1 out to bolts.length(), in sun
                    // radii because the pose is already scaled.
                    final float radius = Mth.lerp(tj, 1.0f, bolts.length());
                    final float wobble = BOLT_JITTER * radius;
                    // The random draws happen before the degenerate-segment check. A skipped joint
                    // still consumes its two values, so the joints after it keep the same shape.
                    final float rA = (rng.nextFloat() - 0.5f) * wobble;
                    final float rB = (rng.nextFloat() - 0.5f) * wobble;
                    next.set(sunPos).mul(radius).fma(rA, perpA).fma(rB, perpB);

                    delta.set(next).sub(prev);
                    toEye.set(eye).sub(prev);
                    // Crossing the segment with the line to the eye gives a side vector
                    // perpendicular to both, so the ribbon's width is laid out facing the viewer.
                    // The cross product vanishes when the segment points straight at the eye, and
                    // that joint is skipped.
                    side.set(delta).cross(toEye);
                    if (side.lengthSquared() < 1e-8f) {
                        prev.set(next); prevT = tj;
                        continue;
                    }
                    side.normalize();

                    // Width and alpha both fall linearly to zero at the tip. At tj = 1 the far
                    // half-width is 0, so the last quad collapses into a point at the bolt's end.
                    final float halfA = bolts.width() * (1.0f - prevT);
                    final float halfB = bolts.width() * (1.0f - tj);
                    final float aA = intl * envelope * (1.0f - prevT);
                    final float aB = intl * envelope * (1.0f - tj);

                    w0.set(prev).fma(halfA, side);
                    w1.set(next).fma(halfB, side);
                    w2.set(next).fma(-halfB, side);
                    w3.set(prev).fma(-halfA, side);

                    set(cA, bolts.tint(), aA);
                    set(cB, bolts.tint(), aB);
                    set(cC, bolts.tint(), aB);
                    set(cD, bolts.tint(), aA);

                    emit_quad(m, c, w0, cA, w1, cB, w2, cC, w3, cD);
                    prev.set(next);
                    prevT = tj;
                }
            }
        }
    }

    // ---------------------------------------------------------------------
    // Shading
    // ---------------------------------------------------------------------

    /** Core lighting: trig vein bands + Fresnel rim glow. */
    private static void shade_core(final SoulSeaSunProfile.Core core, final Vector3f n, final Vector3f pos,
                            final Vector3f eye, final float[] out) {
        final float toEye_x = eye.x - pos.x;
        final float toEye_y = eye.y - pos.y;
        final float toEye_z = eye.z - pos.z;
        final float len = Mth.sqrt(toEye_x * toEye_x + toEye_y * toEye_y + toEye_z * toEye_z);
        // Taking the absolute value makes faces turned away from the eye shade like faces turned
        // toward it. A vertex coinciding with the eye counts as facing it head-on and gets no rim.
        final float ndv = len < 1e-6f ? 1.0f
                : Math.abs((toEye_x * n.x + toEye_y * n.y + toEye_z * n.z) / len);
        // The rim is 1 at the silhouette, where ndv is 0, and 0 where the surface faces the eye.
        // Raising rimPower narrows the glow toward the edge.
        final float rim = (float) Math.pow(1.0f - Math.min(ndv, 1.0f), core.rimPower());
        final float band = core.bandStrength() <= 0.0f ? 0.0f :
                bands_(n.x * core.bandScale(), n.y * core.bandScale(), n.z * core.bandScale()) * core.bandStrength();

        final SoulSeaSunProfile.Tint b0 = core.base();
        final SoulSeaSunProfile.Tint b1 = core.band();
        final SoulSeaSunProfile.Tint rm = core.rim();
        final float rimStr = rim * core.rimStrength();
        out[0] = Mth.clamp(b0.r() + band * (b1.r() - b0.r()) + rimStr * rm.r(), 0.0f, 1.0f);
        out[1] = Mth.clamp(b0.g() + band * (b1.g() - b0.g()) + rimStr * rm.g(), 0.0f, 1.0f);
        out[2] = Mth.clamp(b0.b() + band * (b1.b() - b0.b()) + rimStr * rm.b(), 0.0f, 1.0f);
        // The core is always opaque; only colour varies.
        out[3] = 1.0f;
    }

    /** Cheap value-like scalar in [0, 1], built from overlapping trig bands on the sphere. */
    private static float bands_(final float x, final float y, final float z) {
        // Overlapping trig waves.
        float s = Mth.sin(x * 1.7f + y * 0.9f) * Mth.cos(z * 1.3f - x * 0.7f)
                + 0.5f * Mth.sin((x + y + z) * 3.1f);
        // The raw sum ranges over [-1.5, 1.5], so s lies in [-0.25, 1.25] and not in [0, 1].
        s = s * 0.5f + 0.5f;
        // Translate into a wispy band: only values close to 0.5 light up.
        final float t = Math.abs(s - 0.5f) / 0.14f;
        final float mask = Mth.clamp(1.0f - t, 0.0f, 1.0f);
        return mask * mask;
    }

    private static float lobe(final float angle, final int blades) {
        if (blades <= 0) {
            return 1.0f;
        }
        // Contrast between petal centre and valley never drops to zero, so every
        // section of the disk emits a little.
        final float s = 0.5f + 0.5f * Mth.cos(angle * blades);
        // The result ranges from 0.4 in the valleys to 1.0 at petal centres. Four blades give four
        // bright lobes around the disk.
        return 0.4f + 0.6f * s;
    }

    /** Intensity > 1.0 means draw multiple overlapping shells at full alpha, plus one for the remainder. */
    private static float[] split_intensity(final float intensity) {
        if (intensity <= 0.0f) {
            return new float[0];
        }
        final int full = (int) Math.floor(intensity);
        final float frac = intensity - full;
        final boolean extra = frac > 0.001f;
        final float[] out = new float[full + (extra ? 1 : 0)];
        for (int i = 0; i < full; i++) {
            out[i] = 1.0f;
        }
        if (extra) {
            out[out.length - 1] = frac;
        }
        return out;
    }

    // ---------------------------------------------------------------------
    // Geometry helpers
    // ---------------------------------------------------------------------

    /**
     * Builds the screen-billboard basis from the view direction (sun local origin to eye).
     * The result is an orthonormal frame {forward, right, up}. Forward falls back to +Z when
     * the eye is at the origin; the up reference falls back to the X axis when it is
     * parallel to the view direction.
     */
    private static void buildBillboardBasis(final Matrix4f inv, final Vector3f eye,
                                       final Vector3f outForward, final Vector3f outRight, final Vector3f outUp) {
        // outForward = normalize(eye), points from sun toward the camera eye.
        outForward.set(eye);
        // With the eye at the origin there is no direction to face, so the frame falls back to +Z.
        if (outForward.lengthSquared() < 1e-6f) {
            outForward.set(0.0f, 0.0f, 1.0f);
        }
        outForward.normalize();
        // Pick a non-parallel reference axis in view space then transform into sun-local.
        final Vector3f ref = inv.transformDirection(new Vector3f(0.0f, 1.0f, 0.0f)).normalize();
        // When the view's up axis is nearly parallel to forward, the cross products below would
        // collapse, so the view's X axis is used instead.
        if (Math.abs(ref.dot(outForward)) > 0.999f) {
            ref.set(inv.transformDirection(new Vector3f(1.0f, 0.0f, 0.0f))).normalize();
        }
        // right = ref x forward and up = forward x right give a right-handed frame whose up lies
        // close to the view's up.
        outRight.set(ref).cross(outForward).normalize();
        outUp.set(outForward).cross(outRight).normalize();
    }

    private static void perpendiculars(final Vector3f sunPos, final Vector3f outA, final Vector3f outB) {
        // Pick any axis not parallel to sunPos to start the orthonormal frame.
        if (Math.abs(sunPos.y) > 0.999f) {
            outA.set(1.0f, 0.0f, 0.0f);
        } else {
            outA.set(0.0f, 1.0f, 0.0f);
        }
        outA.cross(sunPos).normalize();
        outB.set(sunPos).cross(outA).normalize();
    }

    /**
     * Point on a circle of {@code radius}, centred at the sun-local origin, parameterised
     * by {@code angle} around the ({@code rightAxis}, {@code upAxis}) basis.
     */
    private static void ring_point(final Vector3f out, final Vector3f rightAxis, final Vector3f upAxis,
                            final float angle, final float radius) {
        out.set(0.0f, 0.0f, 0.0f)
                .fma(Mth.cos(angle) * radius, rightAxis)
                .fma(Mth.sin(angle) * radius, upAxis);
    }

    private static void unit_normal(final Vector3f out, final float lat, final float lon) {
        final float sinLat = Mth.sin(lat);
        // Latitude 0 is the +Y pole, so each ring of the core sphere runs around the Y axis.
        out.set(sinLat * Mth.cos(lon), Mth.cos(lat), sinLat * Mth.sin(lon));
    }

    private static void set(final float[] out, final SoulSeaSunProfile.Tint t, final float alpha) {
        out[0] = t.r();
        out[1] = t.g();
        out[2] = t.b();
        // Alpha is clamped per vertex. Brightness above 1 comes only from the stacked shells of
        // split_intensity.
        out[3] = Mth.clamp(alpha, 0.0f, 1.0f);
    }

    private static void set_with_falloff(final float[] out, final SoulSeaSunProfile.Tint t, final float r, final float intensity) {
        out[0] = t.r();
        out[1] = t.g();
        out[2] = t.b();
        out[3] = Mth.clamp(intensity * bloom_falloff_(r), 0.0f, 1.0f);
    }

    private static void emit_quad(final Matrix4f m, final VertexConsumer c,
                           final Vector3f p0, final float[] c0,
                           final Vector3f p1, final float[] c1,
                           final Vector3f p2, final float[] c2,
                           final Vector3f p3, final float[] c3) {
        // The quad is split along p0 to p2, so the four points must go around its perimeter in
        // order.
        emit_tri(m, c, p0, c0, p1, c1, p2, c2);
        emit_tri(m, c, p0, c0, p2, c2, p3, c3);
    }

    private static void emit_tri(final Matrix4f m, final VertexConsumer c,
                          final Vector3f p0, final float[] c0,
                          final Vector3f p1, final float[] c1,
                          final Vector3f p2, final float[] c2) {
        vertex(m, c, p0, c0);
        vertex(m, c, p1, c1);
        vertex(m, c, p2, c2);
    }

    private static void vertex(final Matrix4f m, final VertexConsumer c, final Vector3f p, final float[] rgba) {
        c.addVertex(m, p.x, p.y, p.z).setColor(rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    private static void flush(final MultiBufferSource.BufferSource buffers, final RenderType type) {
        // A null source means the caller owns batching, and nothing is ended here.
        if (buffers != null) {
            buffers.endBatch(type);
        }
    }

    /**
     * Wobble as a fraction of the current radius: at radius 2 each offset lies within plus or
     * minus 0.16.
     */
    private static final float BOLT_JITTER = 0.16f;
}
