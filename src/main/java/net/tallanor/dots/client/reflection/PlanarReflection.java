package net.tallanor.dots.client.reflection;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.tallanor.dots.core.GameRendererFovInvoker;
import net.tallanor.dots.core.MinecraftRenderTargetAccessor;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Planar mirror reflections.
 *
 * <p>The reflection isn't a screen-space effect: a second, flipped-camera scene is rendered into
 * an off-screen target and sampled from a water material. The pieces are:
 * <ul>
 *   <li><b>Separate off-screen target</b> — the mirrored scene is rendered into its own
 *       {@link RenderTarget} ({@link #target}); the window framebuffer is never touched.</li>
 *   <li><b>Flipped camera</b> — a {@link ReflectionCamera} reflects the player's eye across the
 *       water plane.</li>
 *   <li><b>Oblique near-plane clipping</b> — the projection's near plane is replaced with the
 *       water plane, so nothing between the camera and the surface is drawn into the reflection
 *       and the water never reflects itself.</li>
 *   <li><b>Reflection culling</b> ({@link ReflectionCulling}) — the renderer's culling state is
 *       swapped for the reflection camera so its own chunk set is built and reused between
 *       reflection {@code renderLevel} calls.</li>
 *   <li><b>Single pass</b> — only one reflected frustum per frame.</li>
 * </ul>
 *
 * <p>For any given frame only the water plane nearest to the camera is reflected; farther pools
 * are skipped until the camera moves closer.
 */
public final class PlanarReflection {
    /** The off-screen target is rendered at full window resolution. */
    private static final int DOWNSCALE = 1;

    private static RenderTarget target;
    private static final ReflectionCamera CAMERA = new ReflectionCamera();

    /** True only while {@link #renderPass} is inside a mirrored scene render. */
    private static boolean rendering;
    /** Developer override: blit the reflection texture over the screen. */
    private static boolean debugFullscreen;

    /**
     * A reflective surface — a point on the plane and its unit normal.
     */
    public record Plane(Vec3 point, Vec3 normal) {
        /** True for horizontal planes (mostly vertical normal), whose reflection is flipped
         * vertically rather than horizontally. */
        public boolean flipVertical() {
            // For a unit normal, |y| > 0.5 means the normal is within 60° of vertical. Water's
            // (0,1,0) flips vertically; a wall's (1,0,0) flips horizontally.
            return Math.abs(normal.y) > 0.5;
        }

        /** True when {@code eye} is on the reflected side of the plane. */
        public boolean faces(Vec3 eye) {
            // Small epsilon so a camera pressed against the surface doesn't degenerate.
            return eye.subtract(point).dot(normal) > 0.01;
        }
    }

    /**
     * Oblique near-plane clipping margin, in world units along the normal from the clip plane. A
     * small inward offset fully discards the water surface itself (which sits exactly on the
     * plane) so it never shows in its own reflection.
     */
    private static final float CLIP_MARGIN = 0.02F;
    /** When true, the near plane is replaced by the water plane so the water never reflects
     * itself; otherwise the plain projection is used. */
    private static boolean obliqueClip = true;

    /** The single plane to reflect this frame — the nearest submitted water plane — and its
     * distance² from the camera, used to keep only the closest when several are submitted. */
    private static Plane plane;
    /**
     * Double.MAX_VALUE means no plane has been proposed yet, so the first proposal at any finite
     * distance wins.
     */
    private static double planeDistanceSq = Double.MAX_VALUE;
    /** The plane the rendered reflection was produced for this frame, published after the mirrored
     * render completes so later passes (the translucent pass) can sample the reflection. */
    private static Plane renderedPlane;
    private static boolean valid;

    private PlanarReflection() {
    }

    /** Unconditionally sets the plane to reflect this frame. */
    public static void setPlane(Plane value) {
        plane = value;
        // Distance 0.0 pins this plane: every later propose with a non-negative distance is
        // rejected. Passing null reopens proposals.
        planeDistanceSq = value == null ? Double.MAX_VALUE : 0.0;
    }

    /**
     * Proposes a plane for this frame at squared distance {@code distanceSq} from the camera. Only
     * the nearest proposed plane wins.
     */
    public static void propose(Plane value, double distanceSq) {
        // A tie keeps the earlier plane, because only a strictly nearer distance replaces it.
        if (value == null || distanceSq >= planeDistanceSq) {
            return;
        }
        plane = value;
        planeDistanceSq = distanceSq;
    }

    /** The plane whose reflection was rendered this frame, or null. Valid during later pipeline
     * passes (e.g. the translucent pass) of the same frame. */
    public static Plane renderedPlane() {
        return renderedPlane;
    }

    /** True while the mirrored scene is being rendered — water must skip drawing then. */
    public static boolean isRenderingReflection() {
        return rendering;
    }

    /** True when the reflection texture is safe to sample this frame. */
    public static boolean isValid() {
        return valid && target != null;
    }

    /** The reflection color texture for shader binding (0 when not yet rendered). */
    public static int textureId() {
        return target == null ? 0 : target.getColorTextureId();
    }

    public static void setDebugFullscreen(boolean value) {
        debugFullscreen = value;
    }

    /** Toggles oblique near-plane water clipping (see {@link #obliqueClip}). */
    public static void setObliqueClip(boolean value) {
        obliqueClip = value;
    }

    /** True while the developer full-screen blit is enabled. */
    public static boolean isDebugFullscreen() {
        return debugFullscreen;
    }

    public static void shutdown() {
        if (target != null) {
            target.destroyBuffers();
            target = null;
        }
        valid = false;
    }

    /**
     * Renders the mirrored scene for the plane reflected this frame, before the main
     * pipeline. The main pipeline
     * proceeds afterwards; water (suppressed while {@link #isRenderingReflection()}) then samples
     * {@link #textureId()}.
     */
    public static void renderPass(GameRenderer gameRenderer, DeltaTracker deltaTracker) {
        // Cleared before any early return, so a skipped frame never samples the previous frame's
        // texture or plane.
        valid = false;
        renderedPlane = null;
        // Hand back the nearest plane submitted this frame and reset for the next frame's proposals.
        Plane current = plane;
        plane = null;
        planeDistanceSq = Double.MAX_VALUE;
        // Reentry guard: renderLevel runs inside this method, and a nested call must not start a
        // second mirrored render.
        if (rendering || current == null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.getCameraEntity() == null) {
            return;
        }
        Camera main = gameRenderer.getMainCamera();
        if (!main.isInitialized()) {
            return;
        }
        // Camera behind the plane can't see its reflection.
        if (!current.faces(main.getPosition())) {
            return;
        }

        // The floor of 1 keeps the target at least 1x1 when the window reports a zero size.
        int width = Math.max(1, mc.getMainRenderTarget().width / DOWNSCALE);
        int height = Math.max(1, mc.getMainRenderTarget().height / DOWNSCALE);
        if (target == null) {
            // A depth buffer is requested because the mirrored scene is drawn with depth testing.
            target = new TextureTarget(width, height, true, Minecraft.ON_OSX);
            target.setFilterMode(GlConst.GL_LINEAR);
        } else if (target.width != width || target.height != height) {
            target.resize(width, height, Minecraft.ON_OSX);
        }

        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        CAMERA.tick();
        CAMERA.mirror(mc.level, mc.getCameraEntity(), !mc.options.getCameraType().isFirstPerson(),
                mc.options.getCameraType().isMirrored(), partialTick, current.point(), current.normal());

        // Attitude-only view rotation (no translation): translation comes from renderLevel's
        // camera position.
        Matrix4f view = new Matrix4f().rotation(CAMERA.rotation().conjugate(new Quaternionf()));

        double fov = ((GameRendererFovInvoker) gameRenderer).dots$getFov(main, partialTick, true);
        Matrix4f clean = gameRenderer.getProjectionMatrix(fov);
        // The part of the current projection beyond the clean one (view bob etc.), mirrored to
        // match the reflected image.
        Matrix4f bob = new Matrix4f(clean).invert().mul(RenderSystem.getProjectionMatrix());
        // In the mirrored image the extra transform would otherwise sway in the wrong direction
        // along the flipped axis.
        bob = mirrored(bob, current.flipVertical());
        Matrix4f viewSpace = new Matrix4f(bob).mul(view);
        // Oblique clip against the reflected view space, then reapply the mirrored extra transform.
        Matrix4f obliqueProjection = obliqueClip
                ? withObliqueNearPlane(clean, viewSpace, CAMERA.getPosition(), current).mul(bob)
                : new Matrix4f(clean).mul(bob);
        // Cull against the widest FOV so chunks make it into the prebuilt list.
        Matrix4f cullProjection = gameRenderer.getProjectionMatrix(
                Math.max(fov, mc.options.fov().get()));

        RenderTarget mainTarget = mc.getMainRenderTarget();
        // Copied, so the value restored in finally is the pre-pass projection even if the live
        // matrix is replaced during the pass.
        Matrix4f previousProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        MinecraftRenderTargetAccessor swap = (MinecraftRenderTargetAccessor) mc;
        // Set only after renderLevel returns normally. A throw leaves it false, so the frame is
        // not marked valid.
        boolean drew = false;
        rendering = true;
        // Entered before the try. When it returns false, nothing was installed and exit must not
        // run.
        boolean culling = ReflectionCulling.enter(mc.levelRenderer);
        try {
            // Code inside renderLevel that asks Minecraft for its main target now gets the
            // reflection target, so the window framebuffer stays untouched.
            swap.dots$setMainRenderTarget(target);
            target.setClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            target.clear(Minecraft.ON_OSX);
            target.bindWrite(true);
            RenderSystem.enableDepthTest();

            RenderSystem.setProjectionMatrix(obliqueProjection, VertexSorting.DISTANCE_TO_ORIGIN);

            // Fresh cull at the reflected camera, one reflected frustum only.
            mc.levelRenderer.prepareCullFrustum(CAMERA.getPosition(), view, cullProjection);
            mc.levelRenderer.renderLevel(deltaTracker, false, CAMERA, gameRenderer,
                    gameRenderer.lightTexture(), view, obliqueProjection);
            drew = true;
        } catch (Throwable err) {
            // A failed reflection pass must never corrupt the real frame — the main framebuffer
            // and projection are swapped back in finally; drop the setup.
            System.err.println("[dots] planar reflection pass failed: " + err);
            err.printStackTrace();
            // Destroys the target, so the next pass recreates it from scratch.
            shutdown();
            plane = null;
            planeDistanceSq = Double.MAX_VALUE;
        } finally {
            if (culling) {
                ReflectionCulling.exit(mc.levelRenderer);
            }
            rendering = false;
            swap.dots$setMainRenderTarget(mainTarget);
            RenderSystem.setProjectionMatrix(previousProjection, VertexSorting.DISTANCE_TO_ORIGIN);
            // target is null here if shutdown ran in the catch.
            if (target != null) {
                target.unbindWrite();
            }
            // The main pipeline that follows expects the window target to be bound for writing.
            mainTarget.bindWrite(true);
        }

        // Requires the target to have survived the pass, because shutdown in the catch nulls it.
        valid = drew && target != null;
        if (valid) {
            renderedPlane = current;
        }
    }

    /** Developer verification: blit the reflection texture over the screen. */
    public static void debugBlit() {
        if (!debugFullscreen || target == null || !valid) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        target.blitToScreen(mc.getMainRenderTarget().width, mc.getMainRenderTarget().height);
    }

    /**
     * Conjugates {@code bob} by a mirror flip — vertical for horizontal planes, horizontal
     * otherwise.
     */
    private static Matrix4f mirrored(Matrix4f bob, boolean flipVertical) {
        // The flip is a diagonal ±1 scale and its own inverse, so flip · bob · flip conjugates
        // bob. The axis choice matches ReflectFlip in ReflectionShaders.
        Matrix4f flip = new Matrix4f().scaling(flipVertical ? 1.0F : -1.0F, flipVertical ? -1.0F : 1.0F, 1.0F);
        return new Matrix4f(flip).mul(bob).mul(flip);
    }

    /**
     * Replaces {@code projection}'s near plane with the water plane, expressed in the space of
     * {@code view} — the oblique frustum method.
     */
    private static Matrix4f withObliqueNearPlane(Matrix4f projection, Matrix4f view, Vec3 cameraPos, Plane surface) {
        Vec3 n = surface.normal();
        Vector3f normal = view.transformDirection(new Vector3f((float) n.x, (float) n.y, (float) n.z));
        // The view here carries rotation only, so this origin is zero. It is kept general for a
        // view that contains translation.
        Vector3f origin = view.transformPosition(new Vector3f(0.0F, 0.0F, 0.0F));
        // Plane in view space (ax+by+cz+d = 0), with a small margin so the water surface itself
        // is fully discarded.
        float distance = (float) cameraPos.subtract(surface.point()).dot(n)
                - normal.dot(origin) - CLIP_MARGIN;
        Vector4f clip = new Vector4f(normal.x, normal.y, normal.z, distance);

        // q = the frustum corner opposite the clip plane; if the plane is degenerate against it
        // the projection is returned unchanged.
        Matrix4f p = new Matrix4f(projection);
        // q is the view-space point opposite the clip plane: the clip-space corner (sign x, sign
        // y, 1, 1) mapped back through the perspective matrix's entries.
        float qx = (Math.signum(clip.x) + p.m20()) / p.m00();
        float qy = (Math.signum(clip.y) + p.m21()) / p.m11();
        float qz = -1.0F;
        float qw = (1.0F + p.m22()) / p.m32();
        float dot = clip.x * qx + clip.y * qy + clip.z * qz + clip.w * qw;
        // A near-zero dot would make scale blow up, so the unclipped projection is used instead.
        if (Math.abs(dot) < 1.0e-6F) {
            return new Matrix4f(projection);
        }
        float scale = 2.0F / dot;
        p.m02(clip.x * scale);
        p.m12(clip.y * scale);
        // The third row becomes the scaled plane minus the fourth row. For a perspective matrix
        // the fourth row is (0,0,-1,0), hence the +1 on m22.
        p.m22(clip.z * scale + 1.0F);
        p.m32(clip.w * scale);
        return p;
    }
}
