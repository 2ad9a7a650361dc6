package net.tallanor.dots.client.spatial;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.tallanor.dots.client.RuneGuiClientConfig;
import net.tallanor.dots.core.GameRendererFovInvoker;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector2d;
import org.joml.Vector3f;

/**
 * The Spatial Rune panel rendered as a floating board in the world.
 *
 * <p>The camera pulls back beside the avatar, the {@link SpatialPanelScreen}'s own
 * {@code renderWithTooltip} is captured into a texture and drawn on a world-space quad, and cursor
 * positions are ray-cast back onto that quad for input.</p>
 */
public final class SpatialRunePanel {

    private SpatialRunePanel() {}

    // --- camera (relative to the player's yaw at open) ----------------------------------
    /** How far behind/beside/above the avatar the pulled-back camera sits. */
    private static final float CAMERA_DISTANCE = 1.70F;
    private static final float CAMERA_SIDE_OFFSET = 1.15F;
    private static final float CAMERA_HEIGHT = 1.50F;
    private static final float CAMERA_PITCH_DEG = 8.0F; // looking slightly down at the board

    // --- the board: placed relative to the camera's yaw -----------------------------------
    private static final float PANEL_DISTANCE = 2.50F; // in front of the camera
    private static final float PANEL_SIDE_OFFSET = 0.55F; // off to the configured side
    private static final float PANEL_HEIGHT_OFFSET = -0.20F; // relative to the camera's eye line
    private static final float PANEL_HALF_WIDTH = 1.45F;
    private static final float PANEL_HALF_HEIGHT = 1.30F;

    // --- the avatar pose while the panel is open ----------------------------------------
    /** Body and head yaw offsets, mirrored by the configured side. */
    private static final float AVATAR_BODY_YAW = -22.0F;
    private static final float AVATAR_HEAD_YAW = -26.0F;
    /** How far the cursor turns the head, on top of the offset above. */
    private static final float AVATAR_HEAD_YAW_RANGE = 26.0F;
    private static final float AVATAR_HEAD_PITCH_RANGE = 16.0F;
    /** Per-frame smoothing of the head pose. */
    private static final float AVATAR_SMOOTHING = 0.15F;

    // --- cursor parallax: the settled camera sways a few degrees with the cursor ----------
    private static final float PARALLAX_YAW = 6.0F;
    private static final float PARALLAX_PITCH = 3.5F;
    /** Time constant of {@link #advanceParallax}'s glide, in seconds. */
    private static final float PARALLAX_TAU_SECONDS = 0.05F;

    // --- animation timing ---------------------------------------------------------------
    private static final long OPEN_MS = 260L;
    private static final long CAMERA_MS = 300L;
    /** How long the eased camera/panel blend lasts after the screen closes. */
    private static final long CLOSE_MS = 220L;
    private static final float OPEN_START_SCALE = 0.78F;

    // --- shadow plates behind the board -------------------------------------------------
    private static final int SHADOW_LAYERS = 2;
    private static final int SHADOW_ALPHA = 70;
    private static final float SHADOW_STEP = 0.02F;

    // --- state --------------------------------------------------------------------------
    private static Screen screen; // the SpatialPanelScreen being shown
    /** True while the screen is gone but the eased camera/panel blend back to gameplay still runs. */
    private static boolean closing;

    /** Wall-clock ms the opening animation started. */
    private static long openedAt;

    /** Wall-clock ms the close animation started; only meaningful while {@link #closing}. */
    private static long closingSince;

    /** Player yaw at open; the pulled-back camera is placed relative to it. */
    private static float anchoredYaw;

    /** Latest physical cursor position in window pixels, y-down; NaN until one has been reported. */
    private static double physicalCursorX = Double.NaN;
    private static double physicalCursorY = Double.NaN;

    /** Smoothed parallax offsets fed into the settled camera, and the clock their glide last ran on. */
    private static float parallaxYaw;
    private static float parallaxPitch;
    private static long parallaxNanos;

    // --- the camera blend, captured on the first engaged frame ----------------------------
    private static Vec3 transitionFromPos;
    private static float transitionFromYaw;
    private static float transitionFromPitch;
    private static boolean transitionStarted;

    /** The last pose the open blend produced — the close animation eases back from it. */
    private static Vec3 lastCameraPos;
    private static float lastCameraYaw;
    private static float lastCameraPitch;

    // --- capture (lazy, resized to the window) -------------------------------------------
    private static TextureTarget target;
    /** The perspective the world was rendered with; the panel quad is drawn with it. */
    private static final Matrix4f capturedProjection = new Matrix4f();
    private static final Matrix4f capturedView = new Matrix4f();
    private static VertexSorting capturedSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static boolean perspectiveCaptured;

    // --- the camera-relative basis of the panel quad, rebuilt every frame -----------------
    private static final Vector3f basisCenter = new Vector3f();
    private static final Vector3f basisRight = new Vector3f(1, 0, 0);
    private static final Vector3f basisUp = new Vector3f(0, 1, 0);
    /** Faces the camera; cursor rays are intersected with the plane through {@code basisCenter}. */
    private static final Vector3f basisNormal = new Vector3f(0, 0, 1);
    private static float basisHalfWidth = 1, basisHalfHeight = 1;
    private static boolean basisValid;
    /** The camera orientation and FOV cursor rays are cast with. */
    private static float rayCamYaw, rayCamPitch;
    private static float rayCamFov = 70.0F;
    /** GUI-px bounds of the panel's drawable area, and the canvas it was drawn into. */
    private static int boundsX, boundsY, boundsW = 1, boundsH = 1;
    private static int canvasW = 1, canvasH = 1;

    // --- the avatar pose, smoothed so turning to face the board settles instead of snapping ----------
    private static boolean avatarStarted;
    private static float avatarYaw, avatarPitch;
    private static float shownBody, shownYaw, shownPitch;

    // =====================================================================================
    //  lifecycle
    // =====================================================================================

    /** True while the spatial panel screen is the current GUI. */
    public static boolean isActive() {
        return screen != null && Minecraft.getInstance().screen == screen;
    }

    /** True while the screen is shut but the eased camera/panel blend back to gameplay still runs. */
    public static boolean isClosing() {
        return closing;
    }

    /** True while the screen is up or still animating back out. */
    public static boolean isEngaged() {
        return isActive() || closing;
    }

    /** Open the floating panel for {@code opened}, animating from the current gameplay camera. */
    public static <T extends Screen & SpatialPanelScreen> void open(T opened) {
        // Reopening the panel that is already shown keeps its running animation, camera anchor and
        // parallax instead of restarting them.
        if (screen == opened) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        screen = opened;
        closing = false;
        openedAt = System.currentTimeMillis();
        // Anchor the camera placement to the player's yaw at open; without a player fall back to 0.
        anchoredYaw = player != null ? player.getYRot() : 0.0F;
        // Cleared so the next cameraPlacement call records the current gameplay view as the
        // starting point of the open blend.
        transitionStarted = false;
        // A fresh open starts the parallax from rest.
        parallaxYaw = 0.0F;
        parallaxPitch = 0.0F;
        parallaxNanos = 0L;
        avatarStarted = false; // the next pose snaps to the turn instead of sliding in from a stale angle
    }

    /**
     * Begin the close animation: {@link #cameraPlacement} keeps blending from the last open pose back to
     * the vanilla camera, and {@link #onFramePost} keeps drawing the board until it has faded away.
     */
    public static void beginClose() {
        if (screen == null) {
            return;
        }
        // Clearing the screen first makes isActive false at once; only the closing flag keeps the
        // panel engaged after this.
        screen = null;
        // Only animate if there is a last pose to animate back from; otherwise release at once.
        closing = lastCameraPos != null && Minecraft.getInstance().level != null;
        // Without a recorded open pose or a level, closing stays false and the captured state is
        // released right away below.
        closingSince = System.currentTimeMillis();
        if (!closing) {
            release();
        }
    }

    /** The close animation has finished — drop the captured state. */
    private static void finishClose() {
        closing = false;
        release();
    }

    private static void release() {
        if (target != null) {
            // The texture target is rebuilt lazily by capture on the next open.
            target.destroyBuffers();
            target = null;
        }
        basisValid = false;
        perspectiveCaptured = false;
        transitionStarted = false;
        lastCameraPos = null;
    }

    /** 0 → fully open, 1 → fully closed (linear); 0 when no close is animating. */
    private static float closeProgress() {
        if (!closing) {
            return 0F;
        }
        // Measured on the wall clock, so whichever of cameraPlacement or onFramePost first sees 1
        // calls finishClose.
        float t = (System.currentTimeMillis() - closingSince) / (float) CLOSE_MS;
        return Mth.clamp(t, 0F, 1F);
    }

    /** Symmetric ease, used for the camera blend and the close. */
    private static float easeInOutSine(float t) {
        return (float) (-(Math.cos(Math.PI * t) - 1.0) / 2.0);
    }

    /** Eased 0→1 for the opening animation. */
    private static float easeOutCubic(float t) {
        float u = 1.0F - t;
        return 1.0F - u * u * u;
    }

    /** Current panel scale: grows from a smaller board as it opens and shrinks back during a close. */
    private static float openScale() {
        float t = Mth.clamp((System.currentTimeMillis() - openedAt) / (float) OPEN_MS, 0F, 1F);
        // Example: 130 ms into the open, t = 0.5, easeOutCubic gives 0.875, so the scale is 0.78 +
        // 0.22 × 0.875 ≈ 0.97.
        float openScale = Mth.lerp(easeOutCubic(t), OPEN_START_SCALE, 1F);
        if (!closing) {
            return openScale;
        }
        float ci = easeInOutSine(closeProgress());
        // The close shrinks from whatever scale the open reached, so a board closed mid-open
        // starts smaller.
        return Mth.lerp(ci, openScale, OPEN_START_SCALE);
    }

    /** Panel opacity: fades in over the open animation, and fades back out during a close. */
    private static float panelAlpha() {
        float t = Mth.clamp((System.currentTimeMillis() - openedAt) / (float) OPEN_MS, 0F, 1F);
        float fadeIn = easeOutCubic(t);
        if (!closing) {
            return fadeIn;
        }
        // The fade-in factor stays in, so a board closed mid-open never gets brighter while
        // closing.
        return fadeIn * (1.0F - easeInOutSine(closeProgress()));
    }

    // =====================================================================================
    //  cursor parallax
    // =====================================================================================

    /** Remember the latest physical cursor position, in window pixels with a top-left origin. */
    public static void setPhysicalCursor(double x, double y) {
        physicalCursorX = x;
        physicalCursorY = y;
    }

    /** Horizontal cursor position across the window, -1 (left edge) … +1 (right edge). */
    private static float cursorNormX() {
        Minecraft mc = Minecraft.getInstance();
        int w = mc.getWindow().getScreenWidth();
        if (w <= 0 || Double.isNaN(physicalCursorX)) {
            // Cursor not known yet: report centred.
            return 0F;
        }
        // Example: a 1920 px wide window with the cursor at x = 480 gives 0.25 × 2 − 1 = −0.5.
        return Mth.clamp((float) (physicalCursorX / w) * 2F - 1F, -1F, 1F);
    }

    /** Vertical cursor position across the window, -1 (top) … +1 (bottom) — see {@link #cursorNormX}. */
    private static float cursorNormY() {
        Minecraft mc = Minecraft.getInstance();
        int h = mc.getWindow().getScreenHeight();
        if (h <= 0 || Double.isNaN(physicalCursorY)) {
            return 0F;
        }
        return Mth.clamp((float) (physicalCursorY / h) * 2F - 1F, -1F, 1F);
    }

    /** Glide the smoothed parallax offsets toward the given target angles. */
    private static void advanceParallax(float targetYaw, float targetPitch) {
        long now = System.nanoTime();
        // The first glide after an open assumes a 16 ms frame. Longer gaps are capped at 100 ms so
        // a stall cannot jump straight to the target.
        float dt = parallaxNanos == 0L ? 0.016F : Math.min((now - parallaxNanos) / 1e9F, 0.10F);
        parallaxNanos = now;
        // Framerate-independent exponential glide.
        float a = 1F - (float) Math.exp(-dt / PARALLAX_TAU_SECONDS);
        // With tau = 0.05 s, a 16 ms frame gives a ≈ 0.27 and the 100 ms cap gives a ≈ 0.86 of the
        // remaining distance.
        parallaxYaw += (targetYaw - parallaxYaw) * a;
        parallaxPitch += (targetPitch - parallaxPitch) * a;
    }

    // =====================================================================================
    //  camera + avatar
    // =====================================================================================

    /**
     * Where to put the camera this frame, or {@code null} when nothing should move.
     *
     * <p>While open the position is rebuilt every frame from the interpolated player position, so the
     * view follows the avatar. While closing it eases from the last open pose back to the vanilla
     * camera.</p>
     */
    public static Placement cameraPlacement(Entity entity, float partialTick, Vec3 vanillaPos,
                                            float vanillaYaw, float vanillaPitch) {
        if (!isEngaged() || entity == null) {
            return null;
        }
        // Reset by open and release, so each open blends from the view that was live on its first
        // engaged frame.
        if (!transitionStarted) {
            // First engaged frame: animate from the real gameplay view.
            transitionFromPos = vanillaPos;
            transitionFromYaw = vanillaYaw;
            transitionFromPitch = vanillaPitch;
            transitionStarted = true;
        }

        // --- CLOSING: ease from the last open pose back to vanilla.
        if (closing) {
            float ci = easeInOutSine(closeProgress());
            // Returning null here hands the camera straight back to the vanilla placement for this
            // frame.
            if (ci >= 1F) {
                finishClose(); // back in gameplay — release captured state
                return null;
            }
            Vec3 pos = lerp(lastCameraPos, vanillaPos, ci);
            float yaw = Mth.rotLerp(ci, lastCameraYaw, vanillaYaw);
            float pitch = Mth.lerp(ci, lastCameraPitch, vanillaPitch);
            return new Placement(pos, yaw, pitch);
        }

        // --- OPEN: behind, beside and above the player, relative to the yaw anchored at open.
        advanceParallax(cursorNormX() * PARALLAX_YAW, cursorNormY() * PARALLAX_PITCH);
        float aya = (float) Math.toRadians(anchoredYaw);
        // Yaw 0 gives toward = (0, 0, 1), so away = (0, 0, −1.7) and side = (±1.15, 0, 0), with
        // the sign taken from the configured side.
        Vec3 toward = new Vec3(-Mth.sin(aya), 0, Mth.cos(aya));
        Vec3 away = toward.scale(-CAMERA_DISTANCE);
        Vec3 side = new Vec3(Mth.cos(aya), 0, Mth.sin(aya)).scale(RuneGuiClientConfig.sideSign() * CAMERA_SIDE_OFFSET);
        Vec3 feet = lerpPosition(entity, partialTick);
        Vec3 target = feet.add(away).add(side).add(0, CAMERA_HEIGHT, 0);
        Vec3 eye = feet.add(0, entity.getEyeHeight(), 0);
        // Pulled in toward the eye if blocks sit between the eye and the desired spot, so the
        // camera does not end up inside a wall.
        target = clearOfBlocks(entity, eye, target);

        float targetYaw = anchoredYaw + parallaxYaw;
        float targetPitch = CAMERA_PITCH_DEG + parallaxPitch;
        // The camera blend runs over CAMERA_MS (300 ms), a little longer than the panel's 260 ms
        // open.
        float ci = easeInOutSine(Mth.clamp((System.currentTimeMillis() - openedAt) / (float) CAMERA_MS, 0F, 1F));
        Vec3 pos = lerp(transitionFromPos, target, ci);
        float yaw = Mth.rotLerp(ci, transitionFromYaw, targetYaw);
        float pitch = Mth.lerp(ci, transitionFromPitch, targetPitch);

        // Remember the pose — the close animation eases back out from it.
        lastCameraPos = pos;
        lastCameraYaw = yaw;
        lastCameraPitch = pitch;
        return new Placement(pos, yaw, pitch);
    }

    private static Vec3 lerp(Vec3 a, Vec3 b, float t) {
        if (a == null) {
            return b;
        }
        return new Vec3(Mth.lerp(t, a.x, b.x), Mth.lerp(t, a.y, b.y), Mth.lerp(t, a.z, b.z));
    }

    /** Partial-tick-interpolated entity position. */
    private static Vec3 lerpPosition(Entity e, float pt) {
        return new Vec3(
                Mth.lerp(pt, e.xOld, e.getX()),
                Mth.lerp(pt, e.yOld, e.getY()),
                Mth.lerp(pt, e.zOld, e.getZ()));
    }

    /**
     * Cast rays from the eye toward the desired camera position from the eight corners of a small cube;
     * if any hits a block, pull the camera in to the nearest hit.
     */
    private static Vec3 clearOfBlocks(Entity entity, Vec3 eye, Vec3 desired) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return desired;
        }
        Vec3 delta = desired.subtract(eye);
        double dist = delta.length();
        if (dist < 0.001) {
            return desired;
        }
        double limited = dist;
        // Bits 0, 1 and 2 of i choose the sign of x, y and z, covering all eight corners of the
        // cube.
        for (int i = 0; i < 8; i++) {
            // Corner offsets of a cube with half-size 0.2.
            Vec3 o = new Vec3(
                    ((i & 1) * 2 - 1) * 0.2,
                    ((i >> 1 & 1) * 2 - 1) * 0.2,
                    ((i >> 2 & 1) * 2 - 1) * 0.2);
            Vec3 from = eye.add(o);
            HitResult hit = level.clip(new ClipContext(
                    from, desired.add(o),
                    ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
            if (hit.getType() != HitResult.Type.MISS) {
                // Each hit distance is measured from its own corner, and the shortest one wins.
                limited = Math.min(limited, hit.getLocation().distanceTo(from));
            }
        }
        // Example: a desired point 2.9 away with the nearest hit at 1.2 puts the camera 1.2 along
        // the same direction from the eye.
        return eye.add(delta.scale(limited / dist));
    }

    /** A camera position and angles to use instead of the vanilla ones. */
    public record Placement(Vec3 pos, float yaw, float pitch) {}

    /**
     * Where the avatar should face, or {@code null} when nothing should be overridden.
     *
     * <p>While open the body and head turn by fixed offsets, and the head follows the cursor on top of
     * that. The pose eases in with the opening and eases back to the vanilla pose while closing.</p>
     *
     * @return {@code {body, headYaw, headPitch}} in degrees, or {@code null}.
     */
    public static float[] avatarPose(float vanillaBody, float vanillaHeadYaw, float vanillaPitch) {
        if (!isEngaged()) {
            avatarStarted = false; // a later open starts from the current pose, not a stale one
            return null;
        }
        if (closing) {
            // Ease from the last shown pose back to the vanilla values.
            float ci = easeInOutSine(closeProgress());
            return new float[]{
                    Mth.rotLerp(ci, shownBody, vanillaBody),
                    Mth.rotLerp(ci, shownYaw, vanillaHeadYaw),
                    Mth.lerp(ci, shownPitch, vanillaPitch)};
        }
        float side = RuneGuiClientConfig.sideSign();

        // The body target includes the anchored yaw. The head target is only the mirrored offset
        // plus the cursor turn.
        float targetBody = anchoredYaw + AVATAR_BODY_YAW * side;
        float targetHead = AVATAR_HEAD_YAW * side + cursorNormX() * AVATAR_HEAD_YAW_RANGE;
        float targetPitch = cursorNormY() * AVATAR_HEAD_PITCH_RANGE;
        if (!avatarStarted) {
            // Start at the target rather than gliding in from a stale value.
            avatarYaw = targetHead;
            avatarPitch = targetPitch;
            avatarStarted = true;
        } else {
            // A fixed 15% per call, so how fast the head settles follows how often this is called.
            avatarYaw = Mth.rotLerp(AVATAR_SMOOTHING, avatarYaw, targetHead);
            avatarPitch = Mth.lerp(AVATAR_SMOOTHING, avatarPitch, targetPitch);
        }

        // Blends from the vanilla pose to the smoothed target over the 260 ms open. The close then
        // eases back from shownBody/shownYaw/shownPitch.
        float pose = easeOutCubic(Mth.clamp((System.currentTimeMillis() - openedAt) / (float) OPEN_MS, 0F, 1F));
        shownBody = Mth.rotLerp(pose, vanillaBody, targetBody);
        shownYaw = Mth.rotLerp(pose, vanillaHeadYaw, avatarYaw);
        shownPitch = Mth.lerp(pose, vanillaPitch, avatarPitch);
        return new float[]{shownBody, shownYaw, shownPitch};
    }

    // =====================================================================================
    //  capture + 3-D draw
    // =====================================================================================

    /** Store the world's projection and view so the panel quad can be drawn with them. */
    public static void capturePerspective(Matrix4f projection, VertexSorting sorting, Matrix4f view) {
        if (!isEngaged()) {
            return;
        }
        // Copied into the fixed matrices, so later changes to the caller's matrices do not move
        // the board.
        capturedProjection.set(projection);
        capturedView.set(view);
        capturedSorting = sorting;
        perspectiveCaptured = true;
    }

    /**
     * {@code ScreenEvent.Render.Pre}: capture the screen's own {@code renderWithTooltip} into a texture
     * instead of letting it draw onto the screen.
     */
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        Screen s = event.getScreen();
        if (!(s instanceof SpatialPanelScreen) || s != screen) {
            return;
        }
        // Cancelled before the level check, so the flat GUI is never drawn for this screen, even
        // with no level.
        event.setCanceled(true);
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        // The bounds must be taken from the screen before capture so the quad's texture region
        // matches what is drawn this frame.
        updateBasis(s);
        capture(mc, s, event.getPartialTick(), event.getMouseX(), event.getMouseY());
    }

    /**
     * Draw the captured texture onto the world quad, while the screen is up or animating back out.
     */
    public static void onFramePost() {
        if (!isEngaged()) {
            return;
        }
        if (closing) {
            // Ends the close here too, in case the camera hook did not run this frame.
            if (closeProgress() >= 1F) {
                finishClose();
                return;
            }
            // The screen is gone, so keep the last bounds but follow the camera and the shrinking scale.
            updateBasis(null);
        }
        draw();
    }

    // --- basis: where the floating quad sits this frame ----------------------------------

    private static void updateBasis(Screen s) {
        Minecraft mc = Minecraft.getInstance();
        Camera cam = mc.gameRenderer.getMainCamera();
        if (!cam.isInitialized()) {
            basisValid = false;
            return;
        }

        // During a close s is null, so the bounds and canvas from the last open frame are kept.
        if (s instanceof SpatialPanelScreen p) {
            int[] b = p.spatialContentBounds();
            boundsX = b[0];
            boundsY = b[1];
            boundsW = Math.max(1, b[2]);
            boundsH = Math.max(1, b[3]);
            canvasW = Math.max(1, s.width);
            canvasH = Math.max(1, s.height);
        }

        // Place the board camera-relative, in front of and to the side of the camera's yaw.
        float yawRad = (float) Math.toRadians(cam.getYRot());
        // The offset is never added to the camera position. The quad, the ray plane and the
        // intersection all work in camera-relative space.
        Vec3 forward = new Vec3(-Mth.sin(yawRad), 0, Mth.cos(yawRad));
        Vec3 right2d = new Vec3(Mth.cos(yawRad), 0, Mth.sin(yawRad));
        Vec3 offset = forward.scale(PANEL_DISTANCE)
                .add(right2d.scale(PANEL_SIDE_OFFSET * RuneGuiClientConfig.sideSign()))
                .add(0, PANEL_HEIGHT_OFFSET, 0);
        basisCenter.set((float) offset.x, (float) offset.y, (float) offset.z);

        // Face the camera horizontally.
        Vector3f toCam = new Vector3f(-basisCenter.x, 0, -basisCenter.z);
        // Keeps the plane normal from being normalized out of a near-zero vector.
        if (toCam.lengthSquared() < 1.0e-6F) {
            basisValid = false;
            return;
        }
        basisNormal.set(toCam).normalize();
        basisUp.set(0, 1, 0);
        // up × normal, with the normal facing the camera, gives the board's right edge direction
        // as seen from the camera.
        basisRight.set(basisUp).cross(basisNormal).normalize();

        float open = openScale();
        // Keep the panel's aspect ratio, shrinking if the half-height would exceed its limit.
        float halfW = PANEL_HALF_WIDTH;
        // Example: 200 × 256 bounds give halfH = 1.45 × 1.28 ≈ 1.86. That is above 1.30, so both
        // shrink by ≈ 0.70 to 1.02 × 1.30.
        float halfH = halfW * ((float) boundsH / (float) boundsW);
        if (halfH > PANEL_HALF_HEIGHT) {
            float shrink = PANEL_HALF_HEIGHT / halfH;
            halfW *= shrink;
            halfH *= shrink;
        }
        basisHalfWidth = halfW * open;
        basisHalfHeight = halfH * open;

        // Remember the camera frame cursor rays are cast in.
        rayCamYaw = cam.getYRot();
        rayCamPitch = cam.getXRot();
        // Stored with the orientation so remapCursor casts rays with the same frame the board was
        // placed in.
        rayCamFov = (float) ((GameRendererFovInvoker) mc.gameRenderer).dots$getFov(cam, 1f, true);
        basisValid = true;
    }

    // --- capture: render the screen's own GUI into the texture target ----------------------

    private static void capture(Minecraft mc, Screen s, float partialTick, int mouseX, int mouseY) {
        int guiW = s.width;
        int guiH = s.height;
        if (guiW <= 0 || guiH <= 0) {
            return;
        }
        // Sized in framebuffer pixels, not GUI pixels, so the capture keeps full resolution at any
        // GUI scale.
        int fbW = Math.max(1, mc.getWindow().getWidth());
        int fbH = Math.max(1, mc.getWindow().getHeight());
        if (target == null) {
            target = new TextureTarget(fbW, fbH, true, Minecraft.ON_OSX);
            target.setFilterMode(9729); // GL_LINEAR
        } else if (target.width != fbW || target.height != fbH) {
            target.resize(fbW, fbH, Minecraft.ON_OSX);
        }

        // Saved so the finally block can restore the world's projection and sorting after the
        // capture.
        Matrix4f prevProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting prevSort = RenderSystem.getVertexSorting();
        RenderTarget main = mc.getMainRenderTarget();
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        try {
            // Clear to transparent, then draw with a GUI-style orthographic projection over the screen's
            // width x height and the model view translated to z = -11000.
            target.setClearColor(0F, 0F, 0F, 0F);
            target.clear(Minecraft.ON_OSX);
            target.bindWrite(true);
            // With near 1000 and far 21000, GUI geometry at z = 0, moved by −11000 below, sits
            // mid-range and can layer up to ±10000 in z.
            RenderSystem.setProjectionMatrix(
                    new Matrix4f().setOrtho(0, guiW, guiH, 0, 1000.0F, 21000.0F), VertexSorting.ORTHOGRAPHIC_Z);
            modelView.pushMatrix();
            // translation replaces the pushed matrix rather than multiplying onto it; popMatrix
            // restores the previous one.
            modelView.translation(0, 0, -11000.0F);
            RenderSystem.applyModelViewMatrix();

            GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
            s.renderWithTooltip(g, mouseX, mouseY, partialTick);
            // Buffered GUI geometry must be drawn now, while the target is still bound for
            // writing.
            g.flush();
        } finally {
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(prevProj, prevSort);
            target.unbindWrite();
            main.bindWrite(true); // hand the main framebuffer back
        }
    }

    // --- draw: the floating quad, perspective-correct ------------------------------------

    private static void draw() {
        // A board is drawn only after a basis, a world perspective and a capture all exist for the
        // current engagement.
        if (!basisValid || !perspectiveCaptured || target == null) {
            return;
        }
        float alpha = panelAlpha();
        if (alpha <= 0.01F) {
            return; // faded out
        }

        Matrix4f prevProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting prevSort = RenderSystem.getVertexSorting();
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        try {
            RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
            main.bindWrite(true);
            // Uses the world's own projection, so the quad gets the same perspective as the world.
            RenderSystem.setProjectionMatrix(capturedProjection, capturedSorting);
            modelView.pushMatrix();
            modelView.identity();
            RenderSystem.applyModelViewMatrix();

            RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
            RenderSystem.setShaderTexture(0, target.getColorTextureId());
            RenderSystem.setShaderColor(1, 1, 1, 1);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest(); // paint over the world
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();    // visible from either side

            BufferBuilder bb = Tesselator.getInstance().begin(
                    VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);

            // Dark, slightly larger shadow plates pushed behind the board.
            for (int i = SHADOW_LAYERS; i >= 1; i--) {
                // Drawn farthest plate first, then the board last. With depth testing off, draw
                // order alone decides what covers what.
                float spread = 1F + SHADOW_STEP * i;
                // Integer division: 70 / 2 = 35 per plate, scaled by the panel's fade.
                int shadowAlpha = (int) ((float) (SHADOW_ALPHA / SHADOW_LAYERS) * alpha);
                quad(bb, spread, -0.01F * i, 0, shadowAlpha);
            }
            // ...and the board itself on top.
            quad(bb, 1F, 0F, 255, (int) (255F * alpha));

            MeshData mesh = bb.build();
            // Nothing is built when every quad skipped itself for zero alpha.
            if (mesh != null) {
                BufferUploader.drawWithShader(mesh);
            }
        } finally {
            // Restores depth, blend and cull state, the model view and the projection even if
            // drawing throws.
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
            RenderSystem.enableCull();
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(prevProj, prevSort);
        }
    }

    /** One quad of the board: the panel's region of the capture, scaled by {@code spread} and moved
     *  {@code push} along the normal, tinted {@code rgb} grey at {@code alpha}. */
    private static void quad(BufferBuilder bb, float spread, float push, int rgb, int alpha) {
        if (alpha <= 0) {
            return; // nothing to draw
        }
        Vector3f r = new Vector3f(basisRight).mul(basisHalfWidth * spread);
        Vector3f u = new Vector3f(basisUp).mul(basisHalfHeight * spread);
        Vector3f c = new Vector3f(basisCenter).add(new Vector3f(basisNormal).mul(push));
        // The panel's region inside the captured texture (texture v runs bottom-up).
        float uL = (float) boundsX / canvasW;
        float uR = (float) (boundsX + boundsW) / canvasW;
        // Example: boundsY = 20 on a 240 px canvas gives v0 = 1 − 20/240 ≈ 0.917.
        float v0 = 1F - (float) boundsY / canvasH;
        float v1 = 1F - (float) (boundsY + boundsH) / canvasH;
        // Corners run counter-clockwise from bottom-left. Culling is disabled, so the winding does
        // not hide either side.
        vertex(bb, c.x - r.x - u.x, c.y - r.y - u.y, c.z - r.z - u.z, uL, v1, rgb, alpha);
        vertex(bb, c.x + r.x - u.x, c.y + r.y - u.y, c.z + r.z - u.z, uR, v1, rgb, alpha);
        vertex(bb, c.x + r.x + u.x, c.y + r.y + u.y, c.z + r.z + u.z, uR, v0, rgb, alpha);
        vertex(bb, c.x - r.x + u.x, c.y - r.y + u.y, c.z - r.z + u.z, uL, v0, rgb, alpha);
    }

    private static void vertex(BufferBuilder bb, float x, float y, float z, float u, float v, int rgb, int alpha) {
        // Vertices are camera-relative and go through the captured view matrix, then the captured
        // projection set in draw.
        bb.addVertex(capturedView, x, y, z).setUv(u, v).setColor(rgb, rgb, rgb, alpha);
    }

    // --- input: ray cast from the camera, hit the panel plane -----------------------------

    /**
     * Project a window cursor position (top-left origin, window px) onto the floating panel.
     *
     * @return the matching position on the screen's canvas in GUI px multiplied by the GUI scale, or
     *         null when the panel isn't active, has no basis, or the ray misses its plane.
     */
    public static Vector2d remapCursor(double rawX, double rawY) {
        if (!basisValid || !isActive()) {
            return null;
        }
        Minecraft mc = Minecraft.getInstance();
        Window window = mc.getWindow();
        int w = window.getScreenWidth();
        int h = window.getScreenHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Vector3f dir = cameraRay(rawX, rawY, w, h);
        float denom = dir.dot(basisNormal);
        // A ray within 1e-6 of the plane's direction has no usable intersection.
        if (Math.abs(denom) < 1.0e-6F) {
            return null; // ray parallel to panel plane
        }
        // The ray starts at the camera-space origin, so t = (center · n) / (dir · n) is the
        // distance along dir to the panel plane.
        float t = basisCenter.dot(basisNormal) / denom;
        if (t <= 0 || !Float.isFinite(t)) {
            return null; // panel behind the camera
        }
        float hx = dir.x * t - basisCenter.x;
        float hy = dir.y * t - basisCenter.y;
        float hz = dir.z * t - basisCenter.z;
        float dotR = hx * basisRight.x + hy * basisRight.y + hz * basisRight.z;
        float dotU = hx * basisUp.x + hy * basisUp.y + hz * basisUp.z;

        // Clamped, so a cursor past the board's edge maps to the nearest edge of the content
        // instead of off it.
        float uNorm = Mth.clamp((dotR / basisHalfWidth + 1F) / 2F, 0F, 1F);
        float vNorm = Mth.clamp((dotU / basisHalfHeight + 1F) / 2F, 0F, 1F);

        double guiScale = window.getGuiScale();
        double px = (boundsX + uNorm * boundsW) * guiScale;
        // 1 − vNorm flips the board's upward axis into GUI y, which runs downward from the top.
        double py = (boundsY + (1.0 - vNorm) * boundsH) * guiScale;
        return new Vector2d(px, py);
    }

    /** The normalized camera-space ray direction through a window position, from the stored camera frame. */
    private static Vector3f cameraRay(double mx, double my, int w, int h) {
        // Maps to normalized device coordinates: x from −1 (left) to +1 (right), and y flipped to
        // +1 at the top.
        double nx = mx / w * 2.0 - 1.0;
        double ny = 1.0 - my / h * 2.0;
        float yaw = (float) Math.toRadians(rayCamYaw);
        float pitch = (float) Math.toRadians(rayCamPitch);
        Vector3f front = new Vector3f(
                (float) (-Math.sin(yaw) * Math.cos(pitch)),
                (float) -Math.sin(pitch),
                (float) (Math.cos(yaw) * Math.cos(pitch))).normalize();
        // A horizontal right vector; the pitch only enters through up = right × front.
        Vector3f right = new Vector3f(-front.z, 0, front.x).normalize();
        Vector3f up = new Vector3f(right).cross(front).normalize();
        float tanY = (float) Math.tan(Math.toRadians(rayCamFov / 2.0));
        // Example: a 70° FOV gives tanY ≈ 0.700; a 16:9 window widens that to tanX ≈ 1.245.
        float tanX = tanY * ((float) w / (float) h);
        return new Vector3f(front)
                .add(new Vector3f(right).mul((float) (nx * tanX)))
                .add(new Vector3f(up).mul((float) (ny * tanY)))
                .normalize();
    }
}
