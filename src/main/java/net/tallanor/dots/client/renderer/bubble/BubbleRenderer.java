/*
 * Renders a soap-bubble effect from a BubbleProfile as coloured triangles, working in unit-sphere
 * space after the pose is scaled by the radius. render finds the eye position in that space and
 * builds a right/up/forward basis facing it. It then draws an optional halo disc, then the
 * wobbling shell in two passes from back to front, then the sheen overlays (rim arc, caustic arc
 * and highlight spots) into one shared buffer. Shell colour comes per vertex from shadeFilm, which
 * blends the tint towards an HSV film hue by a fresnel weight; filmBands limits how fast that hue
 * may change, once per draw. When the buffer source is a BufferSource, each layer is ended right
 * after it is drawn, which fixes the order of the layers on screen.
 */
package net.tallanor.dots.client.renderer.bubble;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws a soap {@link BubbleProfile} onto a vanilla {@link MultiBufferSource}, built from
 * {@link BubbleRenderTypes}. Does not depend on NeoForge.
 *
 * <p>The shell is a tessellated unit sphere scaled by the supplied {@code radius}, with every
 * surface point pushed out by a time-varying wobble. Its colour is the shell tint blended towards
 * an HSV hue derived from a film thickness (base, polar drain gradient and a swirl field), weighted
 * by the viewing path and a fresnel term. Layered on top: an optional halo disc, a rim arc, a
 * caustic arc and soft highlight spots, all billboarded towards the eye.
 */
public final class BubbleRenderer {
    /**
     * An orthographic view has no camera point, so the eye is put this far along the view axis in
     * unit-sphere space. At this distance the eye-to-surface vectors are almost parallel, as a
     * parallel projection needs.
     */
    private static final float ORTHO_EYE_DISTANCE = 4096F;

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private BubbleRenderer() {
    }

    /** Camera projection a bubble is rendered against. */
    public enum Projection {
        PERSPECTIVE,
        ORTHOGRAPHIC
    }

    // --- Fixed, model-internal geometry constants (not content-facing) ---------------------
    private static final int DISC_BANDS = 8;
    /**
     * Segment count for highlight spots; the halo uses its own count, raised to at least 8.
     */
    private static final int DISC_SEGMENTS = 24;
    // Largest hue change allowed across one shell patch.
    private static final float MAX_HUE_STEP = 0.30F;
    /**
     * Scales the per-patch hue-step estimate in filmBands; lower values let more bands through
     * before the cap applies.
     */
    private static final float SLOPE_OVERLAP = 0.8F;
    /**
     * Moves the rim centre slightly towards the eye along forward, measured in radii (0.02 of the
     * bubble radius).
     */
    private static final float RIM_EYE_BIAS = 0.02F;

    /**
     * Draws one instance at world scale {@code radius} around the origin (the caller translates and rotates
     * the pose; {@code PoseStack} is mutated for the scale and restored).
     *
     * @param ticks accumulated animation time (e.g. {@code entity.tickCount + partialTick})
     */
    public static void render(PoseStack poseStack, MultiBufferSource buffers, BubbleProfile profile, float radius, float ticks) {
        // The five-argument form always uses a perspective projection.
        render(poseStack, buffers, profile, radius, ticks, Projection.PERSPECTIVE);
    }

    /** As {@link #render(PoseStack, MultiBufferSource, BubbleProfile, float, float)} for {@code projection}. */
    public static void render(PoseStack poseStack, MultiBufferSource buffers, BubbleProfile profile, float radius, float ticks, Projection projection) {
        // A zero or negative radius returns before pushPose, so the pose stack and buffers are
        // left untouched.
        if (radius <= 0F) {
            return;
        }
        // Layers can only be flushed one by one when the source is a BufferSource; for any other
        // source flushable is null, flush does nothing and the caller controls when batches are
        // drawn.
        MultiBufferSource.BufferSource flushable = buffers instanceof MultiBufferSource.BufferSource concrete ? concrete : null;

        poseStack.pushPose();
        // From here on all geometry is in unit-sphere space, so halo radius, rim and caustic
        // radiusScale and spot size and offset are fractions of radius.
        poseStack.scale(radius, radius, radius);

        // JOML's invert works in place, so the pose is copied first to keep the stack matrix
        // intact. In perspective the camera sits at the view-space origin, so transforming that
        // origin back gives the eye inside the unit sphere's frame.
        Matrix4f inverse = new Matrix4f(poseStack.last().pose()).invert();
        // Orthographic uses the view +Z axis instead, turned back into model space as a direction,
        // normalised and pushed out to ORTHO_EYE_DISTANCE.
        Vector3f eye = projection == Projection.PERSPECTIVE
                ? inverse.transformPosition(new Vector3f(0F, 0F, 0F))
                : inverse.transformDirection(new Vector3f(0F, 0F, 1F)).normalize().mul(ORTHO_EYE_DISTANCE);

        Vector3f forward = new Vector3f();
        Vector3f right = new Vector3f();
        Vector3f up = new Vector3f();
        // The halo and all sheen overlays lie in the plane spanned by right and up, so they face
        // the eye from any angle.
        billboardBasis(eye, forward, right, up);

        // Read after the scale, so every vertex passes through both the caller's transform and the
        // radius.
        Matrix4f pose = poseStack.last().pose();

        // The halo is drawn and flushed before the shell, so it ends up behind the bubble.
        if (profile.halo().enabled()) {
            BubbleProfile.Halo halo = profile.halo();
            VertexConsumer consumer = buffers.getBuffer(BubbleRenderTypes.HALO);
            drawSoftDisc(pose, consumer, new Vector3f(0F, 0F, 0F), right, up, halo.radius(), halo.tint(),
                    halo.intensity(), DISC_BANDS, Math.max(8, halo.segments()));
            flush(flushable, BubbleRenderTypes.HALO);
        }

        drawShell(pose, buffers.getBuffer(BubbleRenderTypes.SHELL), profile, eye, ticks);
        flush(flushable, BubbleRenderTypes.SHELL);

        // The rim, caustic and highlights all write into this one SHEEN buffer, which is flushed
        // only once, at the end.
        VertexConsumer sheen = buffers.getBuffer(BubbleRenderTypes.SHEEN);
        if (profile.rim().enabled()) {
            BubbleProfile.Rim rim = profile.rim();
            Vector3f centre = new Vector3f(forward).mul(RIM_EYE_BIAS);
            drawScreenArc(pose, sheen, centre, right, up, rim.radiusScale(), rim.width(),
                    0F, 360F, 96, rim.tint(), rim.intensity(), false);
        }
        if (profile.caustic().enabled()) {
            BubbleProfile.Caustic caustic = profile.caustic();
            // A depth of sqrt(1 - r^2) puts the arc centre on the front of the unit sphere for its
            // screen radius; for example, radiusScale 0.6 gives depth 0.8.
            Vector3f centre = new Vector3f(forward).mul(nearSurfaceDepth(caustic.radiusScale()));
            // The sweep is centred on centreDegrees: centre 90 with span 60 starts at 60 and runs
            // to 120.
            drawScreenArc(pose, sheen, centre, right, up, caustic.radiusScale(), caustic.width(),
                    caustic.centreDegrees() - caustic.spanDegrees() * 0.5F, caustic.spanDegrees(),
                    48, caustic.tint(), caustic.intensity(), true);
        }
        if (profile.highlights().enabled()) {
            drawHighlights(pose, sheen, profile.highlights(), forward, right, up);
        }
        flush(flushable, BubbleRenderTypes.SHEEN);

        // Undoes the radius scale, leaving the caller's pose as it was.
        poseStack.popPose();
    }

    // --- Shell sphere -----------------------------------------------------------------------

    private static void drawShell(Matrix4f p, VertexConsumer c, BubbleProfile profile, Vector3f eye, float ticks) {
        BubbleProfile.Shell shell = profile.shell();
        // Rings and sectors are raised to at least 3 so the sphere never collapses into a
        // degenerate strip.
        int rings = Math.max(3, shell.rings());
        int sectors = Math.max(3, shell.sectors());
        // reused per-patch scratch: no per-vertex allocation.
        Vector3f n00 = new Vector3f(), n01 = new Vector3f(), n11 = new Vector3f(), n10 = new Vector3f();
        Vector3f p00 = new Vector3f(), p01 = new Vector3f(), p11 = new Vector3f(), p10 = new Vector3f();
        float[] c00 = new float[4], c01 = new float[4], c11 = new float[4], c10 = new float[4];
        float[] rgb = new float[3];

        // Pass 0 draws the patches facing away from the eye, pass 1 the facing ones, so the near
        // side of the shell blends over the far side.
        float filmGain = filmBands(profile);
        for (int pass = 0; pass < 2; pass++) {
            boolean wantFacing = pass == 1;
            for (int ring = 0; ring < rings; ring++) {
                // Theta runs from 0 at the top pole (y = 1) to PI at the bottom; phi runs once
                // around the Y axis.
                float theta0 = (float) (Math.PI * ring / rings);
                float theta1 = (float) (Math.PI * (ring + 1) / rings);
                for (int sector = 0; sector < sectors; sector++) {
                    float phi0 = (float) (Math.PI * 2.0 * sector / sectors);
                    float phi1 = (float) (Math.PI * 2.0 * (sector + 1) / sectors);
                    unitNormal(n00, theta0, phi0);
                    unitNormal(n01, theta0, phi1);
                    unitNormal(n11, theta1, phi1);
                    unitNormal(n10, theta1, phi0);
                    surfacePoint(p00, n00, shell, theta0, phi0, ticks);
                    surfacePoint(p01, n01, shell, theta0, phi1, ticks);
                    surfacePoint(p11, n11, shell, theta1, phi1, ticks);
                    surfacePoint(p10, n10, shell, theta1, phi0, ticks);
                    // The whole patch is sorted by one corner only: the dot product of its
                    // undisplaced normal with the vector to the eye. Positive means the patch
                    // faces the viewer.
                    boolean facing = n00.x * (eye.x - p00.x) + n00.y * (eye.y - p00.y) + n00.z * (eye.z - p00.z) > 0F;
                    if (facing != wantFacing) {
                        continue;
                    }
                    shadeFilm(profile, filmGain, n00, p00, eye, ticks, rgb, c00);
                    shadeFilm(profile, filmGain, n01, p01, eye, ticks, rgb, c01);
                    shadeFilm(profile, filmGain, n11, p11, eye, ticks, rgb, c11);
                    shadeFilm(profile, filmGain, n10, p10, eye, ticks, rgb, c10);
                    // The corners go in ring/sector order 00, 01, 11, 10, so each patch is one
                    // quad split into two triangles.
                    quad(p, c, p00, c00, p01, c01, p11, c11, p10, c10);
                }
            }
        }
    }

    private static void surfacePoint(Vector3f out, Vector3f normal, BubbleProfile.Shell shell, float theta, float phi, float ticks) {
        // The point moves only along its radius; the shading still uses the undisplaced unit
        // normal.
        out.set(normal).mul(1F + wobble(shell, theta, phi, ticks));
    }

    /**
     * sin(theta) is zero at both poles, so the poles never move and every ring stays closed. The
     * phi harmonics use whole multiples (3 and 5), so the seam at phi 0 and 2PI lines up.
     */
    private static float wobble(BubbleProfile.Shell shell, float theta, float phi, float ticks) {
        float amplitude = shell.wobbleAmplitude();
        if (amplitude <= 0F) {
            return 0F;
        }
        float time = ticks * shell.wobbleSpeed();
        // Two travelling harmonics, damped towards the poles by sin(theta).
        float first = Mth.sin(3F * phi + time) * Mth.sin(2F * theta + time * 0.8F);
        float second = 0.5F * Mth.sin(5F * (theta + phi) - time * 0.6F);
        // |first| is at most 1 and |second| at most 0.5, so dividing by 1.5 keeps the offset
        // within plus or minus amplitude.
        return amplitude * Mth.sin(theta) * (first + second) / 1.5F;
    }

    // Film band count, scaled down when the estimated hue step across one patch would exceed
    // MAX_HUE_STEP.
    private static float filmBands(BubbleProfile profile) {
        BubbleProfile.Film film = profile.film();
        float bands = film.bands();
        if (bands <= 0F) {
            return 0F;
        }
        BubbleProfile.Shell shell = profile.shell();
        float patch = Math.max((float) Math.PI / Math.max(3, shell.rings()),
                (float) (Math.PI * 2.0) / Math.max(3, shell.sectors()));
        float filmLen = film.baseThickness() + film.drainGradient() + film.swirlAmount();
        float hueStepPerGain = bands * (filmLen * film.pathGain() + 0.5F * film.drainGradient()
                + 1.5F * film.swirlAmount() * film.swirlScale()) * patch * SLOPE_OVERLAP;
        return hueStepPerGain <= MAX_HUE_STEP ? bands : bands * (MAX_HUE_STEP / hueStepPerGain);
    }

    // Soap-film shading: thickness = base + drain*polar + swirl, weighted by the viewing path;
    // its HSV hue is blended onto the shell tint by a fresnel-weighted amount. Alpha runs from
    // faceAlpha to rimAlpha with the fresnel term.
    private static void shadeFilm(BubbleProfile profile, float filmGain, Vector3f normal, Vector3f pos,
            Vector3f eye, float ticks, float[] rgb, float[] out) {
        BubbleProfile.Shell shell = profile.shell();
        float vx = eye.x - pos.x;
        float vy = eye.y - pos.y;
        float vz = eye.z - pos.z;
        // An eye lying on the surface gives no usable view direction, so the vertex is treated as
        // face-on.
        float len = Mth.sqrt(vx * vx + vy * vy + vz * vz);
        float facing;
        if (len < 1.0E-6F) {
            facing = 1F;
        } else {
            // abs makes back-facing vertices from pass 0 shade like front-facing ones at the same
            // angle.
            facing = Math.abs((normal.x * vx + normal.y * vy + normal.z * vz) / len);
            facing = Mth.clamp(facing, 0F, 1F);
        }
        // fresnel is 0 face-on and 1 at grazing angles; for example, facing 0.5 with rimPower 2
        // gives 0.25.
        float fresnel = (float) Math.pow(1F - facing, shell.rimPower());
        float mr = shell.tint().r();
        float mg = shell.tint().g();
        float mb = shell.tint().b();
        BubbleProfile.Film film = profile.film();
        if (film.enabled() && film.strength() > 0F && filmGain > 0F) {
            // Polar drain term: thin at the top pole (normal.y = 1), thick at the bottom.
            float d = film.baseThickness() + film.drainGradient() * (0.5F - 0.5F * normal.y)
                    + film.swirlAmount() * swirl(normal, film.swirlScale(), ticks * film.swirlSpeed());
            // Path gain: grazing patches (lower N·V) see a thicker film.
            float pathLen = d * (1F + film.pathGain() * (1F - facing));
            // Hue grows with film path and time; it is not bounded here because hsvToRgb wraps it,
            // so thicker films cycle through more colours.
            hsvToRgb(pathLen * filmGain + ticks * film.driftPerTick(), film.saturation(), 1F, rgb);
            // rimBias sets the face-on share of the blend. For example, strength 0.8, rimBias 0.25
            // and fresnel 0.5 give 0.8 * (0.25 + 0.75 * 0.5) = 0.5.
            float rim = film.strength() * (film.rimBias() + (1F - film.rimBias()) * fresnel);
            rim = Mth.clamp(rim, 0F, 1F);
            mr = Mth.lerp(rim, mr, rgb[0]);
            mg = Mth.lerp(rim, mg, rgb[1]);
            mb = Mth.lerp(rim, mb, rgb[2]);
        }
        // Brightness is applied after the film blend, so it scales the tint and the film hue alike
        // before clamping.
        float brightness = shell.brightness();
        out[0] = Mth.clamp(mr * brightness, 0F, 1F);
        out[1] = Mth.clamp(mg * brightness, 0F, 1F);
        out[2] = Mth.clamp(mb * brightness, 0F, 1F);
        // Alpha goes from faceAlpha when viewed face-on to rimAlpha at grazing angles.
        out[3] = Mth.clamp(Mth.lerp(fresnel, shell.faceAlpha(), shell.rimAlpha()), 0F, 1F);
    }

    // A slowly drifting swirl field built from shifted waves, clamped to [0, 1].
    private static float swirl(Vector3f n, float scale, float phase) {
        float x = n.x * scale;
        float y = n.y * scale;
        float z = n.z * scale;
        float raw = Mth.sin(x * 1.7F + phase) * Mth.cos(z * 1.3F - phase * 0.7F)
                + 0.5F * Mth.sin((x + y + z) * 1.9F + phase * 0.4F);
        // raw lies within plus or minus 1.5, so after scaling and offsetting it spans about -0.025
        // to 1.025; the clamp only trims those ends.
        return Mth.clamp(raw * 0.35F + 0.5F, 0F, 1F);
    }

    // --- Sheen: highlight spots ---------------------------------------------------------------

    private static void drawHighlights(Matrix4f p, VertexConsumer c, BubbleProfile.Highlights highlights, Vector3f forward, Vector3f right, Vector3f up) {
        List<BubbleProfile.Highlights.Spot> spots = highlights.spots();
        // An empty spot list draws nothing.
        if (spots.isEmpty()) {
            return;
        }
        Vector3f centre = new Vector3f();
        for (BubbleProfile.Highlights.Spot spot : spots) {
            // The cap of 0.98 keeps the spot's depth above zero (sqrt(1 - 0.9604) is about 0.2),
            // so it stays on the visible front of the sphere.
            float offset = Mth.clamp(spot.offset(), 0F, 0.98F);
            float angle = (float) Math.toRadians(spot.angleDegrees());
            // The spot is placed in the screen plane by angle and offset, then pushed towards the
            // eye onto the sphere's front surface.
            centre.set(0F, 0F, 0F)
                    .fma(Mth.cos(angle) * offset, right)
                    .fma(Mth.sin(angle) * offset, up)
                    .fma(nearSurfaceDepth(offset), forward);
            drawSoftDisc(p, c, centre, right, up, spot.size(), highlights.tint(), highlights.intensity(), DISC_BANDS, DISC_SEGMENTS);
        }
    }

    private static float nearSurfaceDepth(float offset) {
        // The clamp and max keep the square root real for any offset; for example, offset 0.6
        // gives 0.8.
        float clamped = Mth.clamp(offset, 0F, 1F);
        return Mth.sqrt(Math.max(0F, 1F - clamped * clamped));
    }

    // --- Screen-space sheen overlays ---------------------------------------------------------

    // Alpha falls off as (1-t)^3 with radius.
    private static void drawSoftDisc(Matrix4f p, VertexConsumer c, Vector3f centre, Vector3f right, Vector3f up, float radius, BubbleProfile.Tint tint, float intensity, int bands, int segments) {
        // A radius of zero or less draws nothing.
        if (radius <= 0F) {
            return;
        }
        int segs = Math.max(3, segments);
        int rows = Math.max(1, bands);
        Vector3f inner0 = new Vector3f(), inner1 = new Vector3f();
        Vector3f outer0 = new Vector3f(), outer1 = new Vector3f();
        float[] innerC = new float[4];
        float[] outerC = new float[4];
        // The full disc is drawn once per pass, so an intensity of 2.5 layers it three times with
        // peak alpha 1, 1 and 0.5.
        for (float pass : splitIntensity(intensity)) {
            for (int band = 0; band < rows; band++) {
                // With 8 rows, band 0 runs from t = 0 (alpha factor 1) to t = 0.125 (factor of
                // about 0.67); the outer edge at t = 1 reaches 0.
                float tInner = band / (float) rows;
                float tOuter = (band + 1) / (float) rows;
                set(innerC, tint, pass * softFalloff(tInner));
                set(outerC, tint, pass * softFalloff(tOuter));
                for (int seg = 0; seg < segs; seg++) {
                    float a0 = (float) (Math.PI * 2.0 * seg / segs);
                    float a1 = (float) (Math.PI * 2.0 * (seg + 1) / segs);
                    discPoint(outer0, centre, right, up, a0, tOuter * radius);
                    discPoint(outer1, centre, right, up, a1, tOuter * radius);
                    // The innermost band is a triangle fan from the centre; every other band is a
                    // quad between two rings.
                    if (band == 0) {
                        tri(p, c, centre, innerC, outer0, outerC, outer1, outerC);
                    } else {
                        discPoint(inner0, centre, right, up, a0, tInner * radius);
                        discPoint(inner1, centre, right, up, a1, tInner * radius);
                        quad(p, c, inner0, innerC, inner1, innerC, outer1, outerC, outer0, outerC);
                    }
                }
            }
        }
    }

    private static float softFalloff(float t) {
        float inverse = 1F - t;
        return inverse * inverse * inverse;
    }

    // A band whose alpha ramps 0 -> crest -> 0 across its width, tessellated as inner/mid/outer
    // rings; with taperEnds the crest also fades out towards both ends of the sweep.
    private static void drawScreenArc(Matrix4f p, VertexConsumer c, Vector3f centre, Vector3f right, Vector3f up, float radius, float width, float startDeg, float sweepDeg, int segments, BubbleProfile.Tint tint, float intensity, boolean taperEnds) {
        int segs = Math.max(3, segments);
        // The band reaches half its width inside the radius and half outside it.
        float half = width * 0.5F;
        Vector3f inner0 = new Vector3f(), mid0 = new Vector3f(), outer0 = new Vector3f();
        Vector3f inner1 = new Vector3f(), mid1 = new Vector3f(), outer1 = new Vector3f();
        float[] edge0 = new float[4], mid0c = new float[4];
        float[] edge1 = new float[4], mid1c = new float[4];
        set(edge0, tint, 0F);
        set(edge1, tint, 0F);
        for (float pass : splitIntensity(intensity)) {
            for (int seg = 0; seg < segs; seg++) {
                float t0 = seg / (float) segs;
                float t1 = (seg + 1) / (float) segs;
                float a0 = (float) Math.toRadians(startDeg + sweepDeg * t0);
                float a1 = (float) Math.toRadians(startDeg + sweepDeg * t1);
                // sin(PI * t) is 0 at both ends of the sweep and 1 at its middle, which fades the
                // caustic into its ends.
                float fade0 = taperEnds ? Mth.sin((float) Math.PI * t0) : 1F;
                float fade1 = taperEnds ? Mth.sin((float) Math.PI * t1) : 1F;
                discPoint(inner0, centre, right, up, a0, radius - half);
                discPoint(mid0, centre, right, up, a0, radius);
                discPoint(outer0, centre, right, up, a0, radius + half);
                discPoint(inner1, centre, right, up, a1, radius - half);
                discPoint(mid1, centre, right, up, a1, radius);
                discPoint(outer1, centre, right, up, a1, radius + half);
                set(mid0c, tint, pass * fade0);
                set(mid1c, tint, pass * fade1);
                // Two quads per segment, inner-to-crest and crest-to-outer, make alpha rise and
                // fall across the width.
                quad(p, c, inner0, edge0, inner1, edge1, mid1, mid1c, mid0, mid0c);
                quad(p, c, mid0, mid0c, mid1, mid1c, outer1, edge1, outer0, edge0);
            }
        }
    }

    // Splits an intensity into whole passes of alpha 1 plus one pass for the fractional remainder.
    private static float[] splitIntensity(float intensity) {
        // A non-positive intensity returns no passes, so the caller draws nothing.
        if (intensity <= 0F) {
            return new float[0];
        }
        int full = (int) Math.floor(intensity);
        float remainder = intensity - full;
        // Remainders of 0.001 or less are dropped. For example, 2.5 gives [1, 1, 0.5], 3.0 gives
        // [1, 1, 1] and 0.3 gives [0.3].
        boolean hasRemainder = remainder > 0.001F;
        float[] out = new float[full + (hasRemainder ? 1 : 0)];
        for (int i = 0; i < full; i++) {
            out[i] = 1F;
        }
        if (hasRemainder) {
            out[out.length - 1] = remainder;
        }
        return out;
    }

    // --- Basis + geometry helpers -----------------------------------------------------------

    private static void billboardBasis(Vector3f eye, Vector3f forward, Vector3f right, Vector3f up) {
        // The sphere is centred at the origin, so the eye position itself points from the centre
        // towards the viewer. An eye at the centre falls back to +Z.
        forward.set(eye);
        if (forward.lengthSquared() < 1.0E-6F) {
            forward.set(0F, 0F, 1F);
        }
        forward.normalize();
        // When forward is almost vertical, the helper axis switches to X so the cross product does
        // not vanish.
        if (Math.abs(forward.y) > 0.999F) {
            right.set(1F, 0F, 0F);
        } else {
            right.set(0F, 1F, 0F);
        }
        // right = helper x forward and up = forward x right give an orthonormal basis. For forward
        // (0,0,1) this yields right (1,0,0) and up (0,1,0).
        right.cross(forward).normalize();
        up.set(forward).cross(right).normalize();
    }

    private static void discPoint(Vector3f out, Vector3f centre, Vector3f right, Vector3f up, float angle, float radius) {
        // Places a point at the given angle and distance in the right/up plane around centre.
        out.set(centre).fma(Mth.cos(angle) * radius, right).fma(Mth.sin(angle) * radius, up);
    }

    private static void unitNormal(Vector3f out, float theta, float phi) {
        float sinTheta = Mth.sin(theta);
        // Y is the polar axis here, so theta 0 maps to (0,1,0).
        out.set(sinTheta * Mth.cos(phi), Mth.cos(theta), sinTheta * Mth.sin(phi));
    }

    // HSV to RGB; the hue wraps into [0, 1).
    private static void hsvToRgb(float hue, float saturation, float value, float[] out) {
        // Hue is wrapped by its fractional part; for example, -0.25 becomes 0.75.
        float h = hue - Mth.floor(hue);
        float s = Mth.clamp(saturation, 0F, 1F);
        float scaled = h * 6F;
        // % 6 maps a product that rounds up to exactly 6 back to sector 0. For example, hue 0.75
        // with saturation 1 gives sector 4, f 0.5 and RGB (0.5, 0, 1).
        int sector = (int) scaled % 6;
        float f = scaled - (int) scaled;
        float p = value * (1F - s);
        float q = value * (1F - s * f);
        float t = value * (1F - s * (1F - f));
        switch (sector) {
            case 0 -> {
                out[0] = value;
                out[1] = t;
                out[2] = p;
            }
            case 1 -> {
                out[0] = q;
                out[1] = value;
                out[2] = p;
            }
            case 2 -> {
                out[0] = p;
                out[1] = value;
                out[2] = t;
            }
            case 3 -> {
                out[0] = p;
                out[1] = q;
                out[2] = value;
            }
            case 4 -> {
                out[0] = t;
                out[1] = p;
                out[2] = value;
            }
            default -> {
                out[0] = value;
                out[1] = p;
                out[2] = q;
            }
        }
    }

    private static void set(float[] out, BubbleProfile.Tint tint, float alpha) {
        out[0] = tint.r();
        out[1] = tint.g();
        out[2] = tint.b();
        // Clamping lets callers pass intensity times falloff without checking its range.
        out[3] = Mth.clamp(alpha, 0F, 1F);
    }

    private static void quad(Matrix4f p, VertexConsumer c,
                             Vector3f a, float[] ca, Vector3f b, float[] cb,
                             Vector3f d, float[] cd, Vector3f e, float[] ce) {
        // The quad is sent as two triangles sharing the a-d diagonal, so the consumer only ever
        // receives whole triangles of three vertices.
        tri(p, c, a, ca, b, cb, d, cd);
        tri(p, c, a, ca, d, cd, e, ce);
    }

    private static void tri(Matrix4f p, VertexConsumer c,
                            Vector3f a, float[] ca, Vector3f b, float[] cb, Vector3f d, float[] cd) {
        vertex(p, c, a, ca);
        vertex(p, c, b, cb);
        vertex(p, c, d, cd);
    }

    private static void vertex(Matrix4f p, VertexConsumer c, Vector3f v, float[] col) {
        // Each vertex carries only a position transformed by p and an RGBA colour: no normal,
        // texture or light data.
        c.addVertex(p, v.x, v.y, v.z).setColor(col[0], col[1], col[2], col[3]);
    }

    private static void flush(MultiBufferSource.BufferSource buffers, RenderType type) {
        if (buffers != null) {
            // Ending the batch here draws that layer at once, so the halo, shell and sheen reach
            // the screen in the order they were written.
            buffers.endBatch(type);
        }
    }
}
