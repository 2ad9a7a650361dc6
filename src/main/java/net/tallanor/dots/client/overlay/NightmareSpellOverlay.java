package net.tallanor.dots.client.overlay;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Title card that fades in across the screen when {@link #show(String)} is called,
 * drawn in italics on a purple panel.
 *
 * Rendering is fully client-side so it never affects gameplay state.
 */
public class NightmareSpellOverlay {

    /** On-screen timing in ms — fade in + hold + fade out. */
    private static final int FADE_IN_MS = 500;
    private static final int HOLD_MS = 3500;
    private static final int FADE_OUT_MS = 1000;
    /**
     * 500 + 3500 + 1000 = 5000 ms total lifetime of one card.
     */
    private static final int TOTAL_MS = FADE_IN_MS + HOLD_MS + FADE_OUT_MS;

    /** Color palette — dark purple panel with a light violet accent. */
    private static final int TEXT_BRIGHT_RGB = 0xD8B8FF;
    private static final int TEXT_DIM_RGB    = 0x5A3D8A;
    private static final int BORDER_RGB      = 0x5A3D8A;
    private static final int ACCENT_RGB      = 0xD8B8FF;
    private static final int GLOW_RGB        = 0xC9A8FF;
    private static final int PANEL_BG_RGB    = 0x140A20;

    // Starts empty so renderOverlay's `message.isEmpty()` guard skips rendering
    // until show() is called.
    private static volatile String message = "";
    /**
     * Wall-clock time rather than game ticks, so a new show() restarts the animation from zero.
     */
    private static volatile long shownAt = 0L;

    private NightmareSpellOverlay() {}

    /** Trigger a fresh title card. */
    public static void show(String text) {
        // Null becomes empty, which renderOverlay treats as nothing to show.
        message = text != null ? text : "";
        shownAt = System.currentTimeMillis();
    }

    public static void renderOverlay(GuiGraphics g) {
        if (message.isEmpty()) return;
        long elapsed = System.currentTimeMillis() - shownAt;
        if (elapsed >= TOTAL_MS) {
            // Stop re-checking itself once fully faded — the next show() call
            // updates `message` and resumes drawing.
            message = "";
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui) return;

        // Compute fade-in / hold / fade-out alpha in 0..1. Animation curve is
        // linear, not eased.
        float alpha;
        float scale;
        if (elapsed < FADE_IN_MS) {
            float t = (float) elapsed / FADE_IN_MS;
            alpha = t;
            // Scale grows from 0.85 to 1.0 only during fade-in. At 250 ms, t = 0.5, so alpha is
            // 0.5 and scale is 0.925.
            scale = 0.85f + 0.15f * t;
        } else if (elapsed > FADE_IN_MS + HOLD_MS) {
            float t = (float) (elapsed - FADE_IN_MS - HOLD_MS) / FADE_OUT_MS;
            alpha = 1f - t;
            scale = 1f;
        } else {
            alpha = 1f;
            scale = 1f;
        }
        // State the alpha as a 0-255 byte for color composition.
        int a = Math.round(alpha * 255f) & 0xFF;
        // Near 0 ms and near the end, a rounds to 0 and nothing is drawn. This return comes before
        // the pose push, so nothing is left unbalanced.
        if (a <= 0) return;

        Font font = mc.font;
        Component styled = Component.literal(message).withStyle(ChatFormatting.ITALIC);
        int textWidth = font.width(styled);

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        // Slightly above vertical center.
        int cx = screenW / 2;
        int cy = screenH / 2 - 60;
        int panelW = textWidth + 32;
        int panelH = 20;
        int px = cx - panelW / 2;
        int py = cy - panelH / 2;

        RenderSystem.enableBlend();
        g.pose().pushPose();
        // Scale the panel around its center during fade-in.
        g.pose().translate(cx, cy, 0);
        g.pose().scale(scale, scale, 1f);
        g.pose().translate(-cx, -cy, 0);

        // Soft outer glow plate, then a one-pixel border, then the solid panel.
        int glowA = (a / 3) << 24;
        int glowColor = glowA | GLOW_RGB;
        int borderColor = (a << 24) | BORDER_RGB;
        int panelColor = ((a * 200 / 255) << 24) | PANEL_BG_RGB;

        g.fill(px - 3, py - 3, px + panelW + 3, py + panelH + 3, glowColor);
        g.fill(px - 1, py - 1, px + panelW + 1, py + panelH + 1, borderColor);
        g.fill(px, py, px + panelW, py + panelH, panelColor);

        // Tiny accent line under the panel.
        int accentColor = (a << 24) | ACCENT_RGB;
        int underlineY = py + panelH + 3;
        // The 80 px line in border colour is drawn first, and the 28 px accent is drawn over its
        // middle.
        g.fill(cx - 40, underlineY, cx + 40, underlineY + 1, borderColor);
        g.fill(cx - 14, underlineY, cx + 14, underlineY + 1, accentColor);

        // Text last so it's drawn on top of the panel + accent line.
        int textY = py + (panelH - font.lineHeight) / 2;
        int dimText = (a << 24) | TEXT_DIM_RGB;
        int brightText = (a << 24) | TEXT_BRIGHT_RGB;
        // Two-pass render: dim drop-shadow first, bright text on top.
        g.drawCenteredString(font, styled, cx, textY + 1, dimText);
        g.drawCenteredString(font, styled, cx, textY, brightText);

        // The pop and disableBlend must match the push and enableBlend above, or later HUD drawing
        // inherits the scale and blend state.
        g.pose().popPose();
        RenderSystem.disableBlend();
    }
}
