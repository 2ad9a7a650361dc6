package net.tallanor.dots.client.screen;

import com.mojang.math.Axis;

import net.tallanor.dots.client.renderer.soulsea.SoulSeaSunProfile;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaSunRenderer;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/**
 * Shows one Soul Sea sun profile in the middle of the screen, drawn through
 * {@link SoulSeaSunRenderer} with the orthographic projection, as the Soul
 * Core preview draws its sun. Drag to orbit, wheel to zoom, T to
 * freeze/resume the auto-rotation, R to reset the camera.
 */
public class SoulSeaSunPreviewScreen extends Screen {

    private static final float MIN_RADIUS = 12f;
    private static final float MAX_RADIUS = 160f;
    private static final float DEFAULT_RADIUS = 44f;
    private static final float DEFAULT_YAW = 25f;
    private static final float DEFAULT_PITCH = 18f;
    private static final float SPIN_DEGREES_PER_TICK = 0.12f;
    // GUI depth of the sun, clear of the background and below the text.
    private static final float SCENE_Z = 500f;
    // The bloom and ring reach past the core; keep this much room around it.
    private static final int EDGE_MARGIN = 60;

    private final SoulSeaSunProfile profile;

    private final long openedAt = Util.getMillis();
    private long lastFrameMillis;
    private float yaw = DEFAULT_YAW;
    private float pitch = DEFAULT_PITCH;
    private float radius = DEFAULT_RADIUS;
    private boolean spinning = true;

    public SoulSeaSunPreviewScreen(SoulSeaSunProfile profile) {
        super(Component.literal("Soul Sea sun: " + profile.id()));
        this.profile = profile;
        this.lastFrameMillis = Util.getMillis();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBlurredBackground(partialTick);
        g.fillGradient(0, 0, width, height, 0xCC05040A, 0xE6000000);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        long now = Util.getMillis();
        float deltaTicks = Mth.clamp((now - lastFrameMillis) / 50f, 0f, 4f);
        lastFrameMillis = now;
        float animTicks = (now - openedAt) / 50f;
        if (spinning) {
            yaw += deltaTicks * SPIN_DEGREES_PER_TICK;
        }

        drawSun(g, width / 2f, height / 2f, animTicks);
        drawOverlayText(g);
    }

    private void drawSun(GuiGraphics g, float centreX, float centreY, float animTicks) {
        // Never let the sun outgrow the screen, whatever the wheel asked for.
        float shown = Math.min(radius, ScreenLayout.clampRadius(Math.round(radius), width, height, EDGE_MARGIN));
        var pose = g.pose();
        pose.pushPose();
        pose.translate(centreX, centreY, SCENE_Z);
        // Flip to y-up; screen y grows downward.
        pose.scale(1f, -1f, 1f);
        pose.mulPose(Axis.XP.rotationDegrees(-pitch));
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        // Orthographic, matching the screen's own orthographic projection.
        SoulSeaSunRenderer.render(pose, g.bufferSource(), profile, shown, animTicks,
                SoulSeaSunRenderer.Projection.ORTHOGRAPHIC);
        pose.popPose();
        g.flush();
    }

    private void drawOverlayText(GuiGraphics g) {
        g.pose().pushPose();
        g.pose().translate(0f, 0f, SCENE_Z * 2f); // above the sun
        g.drawString(font, title, 10, 10, 0xFFFFFFFF);
        g.drawString(font, "Drag to orbit, scroll to zoom, T to freeze, R to reset", 10, 22, 0xFF9A93AD);
        g.pose().popPose();
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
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
        radius = Mth.clamp(radius * (float) Math.pow(1.12, scrollY), MIN_RADIUS, MAX_RADIUS);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        switch (keyCode) {
            case GLFW.GLFW_KEY_T -> {
                spinning = !spinning;
                return true;
            }
            case GLFW.GLFW_KEY_R -> {
                yaw = DEFAULT_YAW;
                pitch = DEFAULT_PITCH;
                radius = DEFAULT_RADIUS;
                spinning = true;
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
