/*
 * A non-pausing preview whose input handlers only change yaw, pitch, radius and the spin flag,
 * which the next render call reads. Each frame render turns the wall-clock time since the last
 * frame into game ticks at 50 ms a tick, advances the spin from that, clamps the radius to what
 * fits the screen and hands everything to the showcase renderer. It then draws the text layer
 * above the showcase. Animation time is counted from the moment the screen was built, so effects
 * keep running even while the spin is frozen.
 */
package net.tallanor.dots.client.screen;

import net.tallanor.dots.client.renderer.bubble.BubbleItemRenderer;
import net.tallanor.dots.client.renderer.bubble.BubbleProfile;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * Showcases one bubble profile around an item, drawn through
 * {@link BubbleItemRenderer#renderShowcase} in the middle of the screen.
 * Drag to turn the item, wheel to resize the bubble, T to freeze/resume the
 * auto-rotation, R to reset the view.
 */
public class BubblePreviewScreen extends Screen {

    /**
     * Bounds the mouse wheel keeps the bubble radius within.
     */
    private static final float MIN_RADIUS = 12f;
    private static final float MAX_RADIUS = 160f;
    private static final float DEFAULT_RADIUS = 48f;
    private static final float DEFAULT_YAW = 30f;
    private static final float DEFAULT_PITCH = 12f;
    /**
     * At 20 ticks a second this turns the item 24 degrees a second, a full turn in 15 seconds.
     */
    private static final float SPIN_DEGREES_PER_TICK = 1.2f;
    // GUI depth of the showcase, clear of the background and below the text.
    private static final float SCENE_Z = 500f;
    // Room kept free around the bubble for the text above and below it.
    private static final int TEXT_MARGIN = 40;

    private final BubbleProfile profile;
    private final ItemStack stack;

    /**
     * openedAt drives the animation clock; lastFrameMillis only measures the gap between frames.
     */
    private final long openedAt = Util.getMillis();
    private long lastFrameMillis;
    private float yaw = DEFAULT_YAW;
    private float pitch = DEFAULT_PITCH;
    private float radius = DEFAULT_RADIUS;
    private boolean spinning = true;

    public BubblePreviewScreen(BubbleProfile profile, ItemStack stack) {
        super(Component.literal("Bubble: " + profile.id()));
        this.profile = profile;
        this.stack = stack;
        // Seeded here so the first frame measures a near-zero gap rather than the whole time since
        // startup.
        this.lastFrameMillis = Util.getMillis();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBlurredBackground(partialTick);
        g.fillGradient(0, 0, width, height, 0x99101018, 0xCC050508);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        long now = Util.getMillis();
        // Clamped to 0 to 4 ticks: a 1-second hitch would be 20 ticks, but it adds at most 4 × 1.2
        // = 4.8 degrees instead of a sudden jump, and a clock step backwards adds nothing.
        float deltaTicks = Mth.clamp((now - lastFrameMillis) / 50f, 0f, 4f);
        lastFrameMillis = now;
        // Not clamped, unlike deltaTicks, since it measures absolute time since opening.
        float animTicks = (now - openedAt) / 50f;
        if (spinning) {
            yaw += deltaTicks * SPIN_DEGREES_PER_TICK;
        }

        // Never let the bubble outgrow the screen, whatever the wheel asked for.
        float shown = Math.min(radius, ScreenLayout.clampRadius(Math.round(radius), width, height, TEXT_MARGIN));
        // Centred on the screen and pushed to SCENE_Z so the background gradient stays behind it.
        BubbleItemRenderer.renderShowcase(g, stack, width / 2f, height / 2f, SCENE_Z,
                profile, shown, yaw, pitch, animTicks);

        drawOverlayText(g);
    }

    private void drawOverlayText(GuiGraphics g) {
        g.pose().pushPose();
        g.pose().translate(0f, 0f, SCENE_Z * 2f); // above the showcase
        g.drawString(font, title, 10, 10, 0xFFFFFFFF);
        g.drawString(font, "Drag to turn, scroll to resize, T to freeze, R to reset", 10, 22, 0xFF9A93AD);
        g.drawCenteredString(font, stack.getHoverName(), width / 2, height - 34, 0xFFFFFFFF);
        g.pose().popPose();
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Any left-drag stops the auto-spin so it doesn't fight the hand; pitch stops at ±85
        // degrees so the item never tips over the top.
        if (button == 0) { // left-drag turns the item
            spinning = false;
            yaw += (float) dragX;
            pitch = Mth.clamp(pitch + (float) dragY, -85f, 85f);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch multiplies the radius by 1.12, e.g. 48 becomes 53.76 going up and about
        // 42.86 going down, so steps feel even at any size; the event is always consumed.
        radius = Mth.clamp(radius * (float) Math.pow(1.12, scrollY), MIN_RADIUS, MAX_RADIUS);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // T and R are consumed here; every other key falls through to the default handling.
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
