/*
 * Shows the player's soul core as an orbitable 3D scene in a GUI: a sun at the centre and two
 * counter-rotating rings of bubbles built from SoulSeaBubbleRingRenderer.liveContent. init seeds
 * SoulCoreLook with an element baseline if needed and asks the server for the real look. Each
 * render call advances time, then projects every bubble through the yaw/pitch/zoom camera, picks
 * the hovered one and eases its growth. It then draws the orbit dots, the back bubbles, the sun,
 * the front bubbles, the text and the tooltip, in that order. Mouse and key handlers change the
 * shared camera fields; hover state pauses the orbit clock and drives the per-ring growth arrays.
 */
package net.tallanor.dots.client.screen;

import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.client.renderer.bubble.BubbleContent;
import net.tallanor.dots.client.renderer.bubble.BubbleEntityRenderer;
import net.tallanor.dots.client.renderer.bubble.BubbleItemRenderer;
import net.tallanor.dots.client.renderer.bubble.BubbleProfile;
import net.tallanor.dots.client.renderer.soulsea.SoulCoreLook;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaAtmosphere;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaBubbleRingRenderer;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaSunProfile;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaSunRenderer;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SRequestSoulCoreLookPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import org.lwjgl.glfw.GLFW;

/**
 * Renders the soul core's procedural sun, its two bubble rings and their
 * showcased contents inside a GUI screen.
 * Drag to orbit, wheel to zoom, T to freeze/resume the auto-rotation, R to
 * reset the camera.
 */
public class SoulCorePreviewScreen extends Screen {

    // Scene-space units; on screen they scale by the camera zoom.
    private static final float SUN_RADIUS = 0.62f;
    /**
     * The memory ring is the outer ring. The echo ring clears the sun, since sun radius plus
     * bubble radius is 0.62 + 0.26 = 0.88, inside 1.45.
     */
    private static final float MEMORY_RING_RADIUS = 2.4f;
    private static final float ECHO_RING_RADIUS = 1.45f;
    private static final float BUBBLE_RADIUS = 0.26f;
    // Vertical bob shared by the bubbles of both rings.
    private static final float BOB_AMPLITUDE = 0.07f;
    /**
     * One full bob cycle every 110 orbit ticks; at 50 ms per tick that is 5.5 s. The bob freezes
     * whenever orbitTicks does.
     */
    private static final float BOB_PERIOD_TICKS = 110f;
    // Ring orbit rate (the echo ring runs the opposite way); contents spin on their axis.
    private static final float ORBIT_DEGREES_PER_TICK = 0.15f;
    /**
     * Each bubble's spin is orbitTicks * 0.9 + index * 47 degrees, so neighbouring contents are
     * out of phase.
     */
    private static final float ITEM_SPIN_DEGREES_PER_TICK = 0.9f;

    /**
     * Zoom is pixels per scene unit; at the default 52 the memory ring sits about 2.4 * 52 ≈ 125
     * px from the centre.
     */
    private static final float MIN_ZOOM = 22f;
    private static final float MAX_ZOOM = 150f;
    private static final float DEFAULT_ZOOM = 52f;
    private static final float DEFAULT_YAW = 25f;
    private static final float DEFAULT_PITCH = 18f;
    // Screen-size depth cue: content toward the camera reads slightly larger.
    private static final float DEPTH_GAIN = 0.07f;
    // Eased magnification while hovered - the bubble grows out of its own
    // position, never toward the screen centre.
    private static final float HOVER_GROWTH = 1.9f;
    /**
     * Fraction of the remaining distance to the growth target covered per tick, giving an
     * exponential ease.
     */
    private static final float GROWTH_PER_TICK = 0.16f;
    // Hit-test slack beyond the drawn radius.
    private static final float PICK_SCALE = 1.15f;
    // Base GUI depth of the scene; each bubble is offset from it by its depth.
    private static final float SCENE_Z = 500f;
    /**
     * 72 single-pixel dots per ring, one every 5 degrees.
     */
    private static final int ORBIT_PATH_SEGMENTS = 72;

    // Lifts the hover tooltip above the scene's depth range.
    private static final float TOOLTIP_Z_LIFT = 2000f;

    /**
     * One bubble for one frame: screen centre and radius in pixels, depth in scene units (larger
     * means nearer the viewer), and its index into its ring's content list. Records are immutable,
     * so applyGrowth replaces entries.
     */
    private record Projected(BubbleContent content, SoulSeaBubbleRingRenderer.Kind kind,
                             int index, float x, float y, float radius, float depth, float spinYaw) {}

    /**
     * Base for animTicks, which keeps running even while the orbit is paused.
     */
    private final long openedAt = Util.getMillis();
    private float yaw = DEFAULT_YAW;
    private float pitch = DEFAULT_PITCH;
    private float zoom = DEFAULT_ZOOM;
    private boolean spinning = true;
    /**
     * Set in the constructor so the first frame's delta is small rather than the whole time since
     * startup.
     */
    private long lastFrameMillis;
    /**
     * Orbit clock: it drives ring angle, bob and item spin, and only advances while nothing is
     * hovered.
     */
    private float orbitTicks;
    /**
     * Growth per bubble in 0..1, indexed like liveContent. growthFor swaps in a zeroed array
     * whenever the ring's count changes.
     */
    private float[] memoryGrowth = new float[0];
    private float[] echoGrowth = new float[0];
    /**
     * null means no bubble is hovered, and hoveredIndex is then -1.
     */
    private SoulSeaBubbleRingRenderer.Kind hoveredKind;
    private int hoveredIndex = -1;

    public SoulCorePreviewScreen() {
        super(Component.translatable("screen.dots.soul_core_preview"));
        this.lastFrameMillis = Util.getMillis();
    }

    @Override
    protected void init() {
        // Until the server's snapshot arrives, show the baseline look for the
        // player's element.
        var player = Minecraft.getInstance().player;
        // Only applied when no look is known yet, so it never overwrites a look the server already
        // sent.
        if (player != null && !SoulCoreLook.known()) {
            var aspect = player.getData(PlayerDataAttachments.ASPECT.get());
            SoulCoreLook.applyElementBaseline(aspect.getSourceElement());
        }
        // Sent on every init call, even when a look is already known.
        DawnNetwork.sendToServer(new C2SRequestSoulCoreLookPacket());
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means opening the preview does not pause the game.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Blur the frame below, then paint the look's backdrop gradient over it.
        renderBlurredBackground(partialTick);
        // Drawn after the blur so the gradient tints it.
        drawBackdrop(g, SoulCoreLook.atmosphere());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Called first so the scene below paints over the background.
        super.render(g, mouseX, mouseY, partialTick);
        SoulSeaSunProfile sun = SoulCoreLook.sun();
        BubbleProfile bubble = SoulCoreLook.bubble();
        SoulSeaAtmosphere atmosphere = SoulCoreLook.atmosphere();

        long now = Util.getMillis();
        // Frame time converted to ticks at 50 ms each, e.g. 100 ms gives 2. The clamp to 4 stops a
        // stall, such as a 2 s gap worth 40 ticks, from jumping the orbit or growth.
        float deltaTicks = Mth.clamp((now - lastFrameMillis) / 50f, 0f, 4f);
        lastFrameMillis = now;
        float animTicks = (now - openedAt) / 50f;
        // Freezing the orbit while hovering keeps the hovered bubble under the cursor.
        if (hoveredKind == null) orbitTicks += deltaTicks;
        if (spinning) {
            // Auto-rotation of 0.12 degrees per tick, about 2.4 degrees per second.
            yaw += deltaTicks * 0.12f;
        }

        float centreX = width / 2f;
        float centreY = height / 2f;

        // Order matters: hover is picked on this frame's positions, and growth is then stepped
        // toward that hover and written back into the radii.
        List<Projected> bubbles = project(centreX, centreY);
        pickHover(bubbles, mouseX, mouseY);
        applyGrowth(bubbles, deltaTicks);
        drawOrbitPaths(g, centreX, centreY, atmosphere);

        // Painter's order: ascending depth, so farther bubbles are drawn first and nearer ones
        // over them.
        bubbles.sort((a, b) -> Float.compare(a.depth(), b.depth())); // far first
        int next = 0;
        // Bubbles with negative depth lie behind the sun's centre plane, so they go before the sun
        // and the rest after it.
        while (next < bubbles.size() && bubbles.get(next).depth() < 0f) {
            drawBubble(g, bubbles.get(next), bubble, animTicks, partialTick);
            next++;
        }
        drawSun(g, sun, centreX, centreY, animTicks);
        while (next < bubbles.size()) {
            drawBubble(g, bubbles.get(next), bubble, animTicks, partialTick);
            next++;
        }

        drawOverlayText(g, bubbles.isEmpty());
        Projected hovered = hovered(bubbles);
        if (hovered != null) drawInfoTooltip(g, hovered.content(), mouseX, mouseY);
    }

    /** Orbit yaw about +Y, then pitch; returns {screenX, screenY, depth}. */
    private float[] projectPoint(float x, float y, float z, float centreX, float centreY) {
        // Yaw rotates about +Y, then pitch tilts about X. The rotated z becomes depth, and x and y
        // are scaled by zoom. E.g. at yaw 0 and pitch 0, point (2.4, 0, 0) lands 2.4 * zoom px
        // right of centre with depth 0.
        float cosYaw = Mth.cos((float) Math.toRadians(yaw));
        float sinYaw = Mth.sin((float) Math.toRadians(yaw));
        float x1 = x * cosYaw + z * sinYaw;
        float z1 = -x * sinYaw + z * cosYaw;
        float cosPitch = Mth.cos((float) Math.toRadians(pitch));
        float sinPitch = Mth.sin((float) Math.toRadians(pitch));
        float y1 = y * cosPitch - z1 * sinPitch;
        float depth = y * sinPitch + z1 * cosPitch;
        // Scene y is up, so it is subtracted from the screen centre.
        return new float[]{centreX + x1 * zoom, centreY - y1 * zoom, depth};
    }

    private float depthScale(float depth) {
        // Depth 2.4 gives 1.168 and -2.4 gives 0.832; the 0.25 floor only applies below a depth of
        // about -10.7.
        return Math.max(0.25f, 1f + depth * DEPTH_GAIN);
    }

    private List<Projected> project(float centreX, float centreY) {
        List<Projected> out = new ArrayList<>();
        collect(out, SoulSeaBubbleRingRenderer.Kind.MEMORY,
                MEMORY_RING_RADIUS, ORBIT_DEGREES_PER_TICK, centreX, centreY);
        collect(out, SoulSeaBubbleRingRenderer.Kind.ECHO,
                ECHO_RING_RADIUS, -ORBIT_DEGREES_PER_TICK, centreX, centreY);
        return out;
    }

    private void collect(List<Projected> out, SoulSeaBubbleRingRenderer.Kind kind,
                         float ringRadius, float orbitDegreesPerTick,
                         float centreX, float centreY) {
        List<BubbleContent> content = SoulSeaBubbleRingRenderer.liveContent(kind);
        int count = content.size();
        // An empty ring adds no bubbles and leaves its growth array untouched.
        if (count == 0) return;
        float[] growth = growthFor(kind, count);
        // One bob offset is shared by every bubble of both rings because it depends only on
        // orbitTicks.
        float bob = BOB_AMPLITUDE * Mth.sin(orbitTicks * (float) (2 * Math.PI / BOB_PERIOD_TICKS));
        for (int i = 0; i < count; i++) {
            // Bubbles are spaced 360 / count degrees apart plus the orbit offset; e.g. 4 bubbles
            // start at 0, 90, 180 and 270. The echo ring's negative rate turns it the other way.
            float angle = (float) Math.toRadians(orbitTicks * orbitDegreesPerTick + 360f * i / count);
            float x = Mth.cos(angle) * ringRadius;
            float z = Mth.sin(angle) * ringRadius;
            float[] screen = projectPoint(x, bob, z, centreX, centreY);
            // Growth 0 keeps radius 0.26, and growth 1 gives 0.26 * 1.9 = 0.494 scene units.
            float grown = BUBBLE_RADIUS * Mth.lerp(growth[i], 1f, HOVER_GROWTH);
            float radius = grown * zoom * depthScale(screen[2]);
            out.add(new Projected(content.get(i), kind, i, screen[0], screen[1], radius,
                    screen[2], orbitTicks * ITEM_SPIN_DEGREES_PER_TICK + i * 47f));
        }
    }

    /**
     * Growth values are tied to list positions, so any change in count resets all growth of that
     * ring to zero.
     */
    private float[] growthFor(SoulSeaBubbleRingRenderer.Kind kind, int count) {
        float[] current = kind == SoulSeaBubbleRingRenderer.Kind.MEMORY ? memoryGrowth : echoGrowth;
        if (current.length != count) {
            current = new float[count];
            if (kind == SoulSeaBubbleRingRenderer.Kind.MEMORY) memoryGrowth = current;
            else echoGrowth = current;
        }
        return current;
    }

    /** Frontmost (by depth) bubble under the cursor. */
    private void pickHover(List<Projected> bubbles, int mouseX, int mouseY) {
        SoulSeaBubbleRingRenderer.Kind newKind = null;
        int newIndex = -1;
        float nearest = -Float.MAX_VALUE;
        for (Projected bubble : bubbles) {
            float pick = bubble.radius() * PICK_SCALE;
            float dx = mouseX - bubble.x();
            float dy = mouseY - bubble.y();
            // Strict greater-than means the first bubble found wins a depth tie, and the memory
            // ring is collected first.
            if (dx * dx + dy * dy <= pick * pick && bubble.depth() > nearest) {
                nearest = bubble.depth();
                newKind = bubble.kind();
                newIndex = bubble.index();
            }
        }
        hoveredKind = newKind;
        hoveredIndex = newIndex;
    }

    private void applyGrowth(List<Projected> bubbles, float deltaTicks) {
        // One tick closes 16% of the gap to the target; the clamp to 1 makes a very long frame
        // snap straight to it.
        float step = Mth.clamp(deltaTicks * GROWTH_PER_TICK, 0f, 1f);
        stepGrowth(memoryGrowth, SoulSeaBubbleRingRenderer.Kind.MEMORY, step);
        stepGrowth(echoGrowth, SoulSeaBubbleRingRenderer.Kind.ECHO, step);
        // Radii from project used last frame's growth; recomputing them here applies the freshly
        // stepped values without moving any bubble.
        for (int i = 0; i < bubbles.size(); i++) {
            Projected bubble = bubbles.get(i);
            float[] growth = bubble.kind() == SoulSeaBubbleRingRenderer.Kind.MEMORY
                    ? memoryGrowth : echoGrowth;
            // Skips a bubble that has no growth slot.
            if (bubble.index() >= growth.length) continue;
            float radius = BUBBLE_RADIUS * Mth.lerp(growth[bubble.index()], 1f, HOVER_GROWTH)
                    * zoom * depthScale(bubble.depth());
            bubbles.set(i, new Projected(bubble.content(), bubble.kind(), bubble.index(),
                    bubble.x(), bubble.y(), radius, bubble.depth(), bubble.spinYaw()));
        }
    }

    private void stepGrowth(float[] growth, SoulSeaBubbleRingRenderer.Kind kind, float step) {
        for (int i = 0; i < growth.length; i++) {
            // Only the hovered bubble eases toward 1; every other bubble shrinks back toward 0.
            float target = (kind == hoveredKind && i == hoveredIndex) ? 1f : 0f;
            growth[i] = Mth.lerp(step, growth[i], target);
        }
    }

    /**
     * Looks the hovered bubble up again by kind and index because the list has been re-sorted
     * since pickHover.
     */
    private Projected hovered(List<Projected> bubbles) {
        if (hoveredKind == null) return null;
        for (Projected bubble : bubbles) {
            if (bubble.kind() == hoveredKind && bubble.index() == hoveredIndex) return bubble;
        }
        return null;
    }

    private void drawBubble(GuiGraphics g, Projected bubble, BubbleProfile profile,
                            float animTicks, float partialTick) {
        // Nearer bubbles get a larger GUI z; e.g. depth 2.4 at zoom 52 gives 500 + 124.8 = 624.8.
        float z = SCENE_Z + bubble.depth() * zoom;
        switch (bubble.content()) {
            case BubbleContent.Item item -> BubbleItemRenderer.renderShowcase(g, item.stack(),
                    bubble.x(), bubble.y(), z, profile, bubble.radius(),
                    bubble.spinYaw(), 0f, animTicks);
            case BubbleContent.Echo echo -> {
                Level level = Minecraft.getInstance().level;
                LivingEntity preview = level == null ? null
                        : SoulSeaBubbleRingRenderer.previewEntity(level, echo.template().entityType());
                BubbleEntityRenderer.renderShowcase(g, preview, bubble.x(), bubble.y(), z,
                        profile, bubble.radius(), 180f + yaw, 0f, animTicks, partialTick);
            }
        }
    }

    private void drawSun(GuiGraphics g, SoulSeaSunProfile profile, float centreX, float centreY,
                         float animTicks) {
        // Sun size scales only with zoom, with no depth scaling, because it sits at depth 0.
        float radius = SUN_RADIUS * zoom;
        var pose = g.pose();
        pose.pushPose();
        pose.translate(centreX, centreY, SCENE_Z);
        // Flip to y-up; screen y grows downward.
        pose.scale(1f, -1f, 1f);
        // Pitch is negated because of the y flip above. Together with the yaw rotation it matches
        // the rotation projectPoint applies to bubble positions.
        pose.mulPose(Axis.XP.rotationDegrees(-pitch));
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        // Orthographic, matching the screen's own orthographic projection.
        SoulSeaSunRenderer.render(pose, g.bufferSource(), profile, radius, animTicks,
                SoulSeaSunRenderer.Projection.ORTHOGRAPHIC);
        pose.popPose();
        // Flushes the buffered sun geometry now, so it sits between the back and front bubbles in
        // draw order.
        g.flush();
    }

    /** Translucent screen-projected rings tracing where the bubbles orbit. */
    private void drawOrbitPaths(GuiGraphics g, float centreX, float centreY,
                                SoulSeaAtmosphere atmosphere) {
        // Gain 2.4 brightens the horizon tint so the dots are readable.
        int tint = colour(atmosphere.horizon(), 2.4f);
        drawOrbitPath(g, centreX, centreY, MEMORY_RING_RADIUS, tint);
        drawOrbitPath(g, centreX, centreY, ECHO_RING_RADIUS, tint);
    }

    private void drawOrbitPath(GuiGraphics g, float centreX, float centreY,
                               float ringRadius, int tint) {
        for (int i = 0; i < ORBIT_PATH_SEGMENTS; i++) {
            float angle = (float) (2 * Math.PI * i / ORBIT_PATH_SEGMENTS);
            float[] screen = projectPoint(Mth.cos(angle) * ringRadius, 0f,
                    Mth.sin(angle) * ringRadius, centreX, centreY);
            // Front points fade in more: depth equal to the ring radius gives 0.55, the opposite
            // side 0.15, scaled by 90 to alphas of 49 and 13.
            float fade = Mth.clamp(0.35f + screen[2] / (ringRadius * 2f) * 0.4f, 0.1f, 0.9f);
            int alpha = ((int) (fade * 90f)) << 24;
            int x = (int) screen[0];
            int y = (int) screen[1];
            // Masking to 24 bits keeps only the tint's RGB, so the computed alpha is the only
            // alpha.
            g.fill(x, y, x + 1, y + 1, alpha | (tint & 0xFFFFFF));
        }
    }

    /** Zenith-to-horizon gradient from the atmosphere - the screen stand-in for the sky. */
    private void drawBackdrop(GuiGraphics g, SoulSeaAtmosphere atmosphere) {
        // Fixed alphas (0x4D at the top, 0x33 at the bottom) keep the blurred frame visible. Gain
        // example: a channel of 0.1 * 6 = 0.6 becomes 153.
        int zenith = 0x4D000000 | colour(atmosphere.zenith(), 6f);
        int horizon = 0x33000000 | colour(atmosphere.horizon(), 3f);
        g.fillGradient(0, 0, width, height, zenith, horizon);
    }

    /** Tint to clamped RGB, scaled by {@code gain} for screen-legible values. */
    private int colour(SoulSeaSunProfile.Tint tint, float gain) {
        int r = (int) (Mth.clamp(tint.r() * gain, 0f, 1f) * 255f);
        int green = (int) (Mth.clamp(tint.g() * gain, 0f, 1f) * 255f);
        int b = (int) (Mth.clamp(tint.b() * gain, 0f, 1f) * 255f);
        return (r << 16) | (green << 8) | b;
    }

    private void drawOverlayText(GuiGraphics g, boolean empty) {
        g.drawString(font, title, 10, 10, 0xFFFFFFFF);
        g.drawString(font, Component.translatable("screen.dots.soul_core_preview.hint"),
                10, 22, 0xFF9A93AD);
        if (empty) {
            g.drawCenteredString(font,
                    Component.translatable("screen.dots.soul_core_preview.empty"),
                    width / 2, height - 34, 0xFF9A93AD);
        }
    }

    /**
     * Shows the bubble's title and info lines as a tooltip, lifted by
     * TOOLTIP_Z_LIFT so the scene can never hide it.
     */
    private void drawInfoTooltip(GuiGraphics g, BubbleContent content, int mouseX, int mouseY) {
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(BubbleInfoText.title(content));
        for (Component line : BubbleInfoText.lines(content)) {
            // A null info line becomes an empty component, so it shows as a blank row.
            tooltip.add(line == null ? Component.empty() : line);
        }
        g.pose().pushPose();
        g.pose().translate(0f, 0f, TOOLTIP_Z_LIFT);
        g.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        g.pose().popPose();
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging stops auto-rotation. One pixel maps to one degree, and pitch stays within ±85
        // degrees.
        if (button == 0) { // left-drag orbits
            spinning = false;
            yaw += (float) dragX;
            pitch = Mth.clamp(pitch + (float) dragY, -85f, 85f);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel step multiplies the zoom by 1.12, e.g. 52 becomes 58.24, clamped to 22..150;
        // negative steps zoom out.
        zoom = Mth.clamp(zoom * (float) Math.pow(1.12, scrollY), MIN_ZOOM, MAX_ZOOM);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        switch (keyCode) {
            case GLFW.GLFW_KEY_T -> {
                // Toggles only the camera auto-rotation, not the ring orbit.
                spinning = !spinning;
                return true;
            }
            case GLFW.GLFW_KEY_R -> {
                // Restores the camera defaults and restarts auto-rotation; the orbit clock is left
                // as is.
                yaw = DEFAULT_YAW;
                pitch = DEFAULT_PITCH;
                zoom = DEFAULT_ZOOM;
                spinning = true;
                return true;
            }
        }
        // Other keys, including Escape, fall through to the default Screen handling.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
