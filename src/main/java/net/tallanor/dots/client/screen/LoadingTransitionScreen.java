package net.tallanor.dots.client.screen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Covers a transition (entering or leaving a Nightmare, descending into the Dream Realm) with a
 * dark screen and the server's flavor text.
 *
 * <p>A loading packet with empty text closes it. Most transitions end in a teleport the server
 * sends no such packet for, so the screen also closes itself a moment after the player lands in
 * another level or is moved far within the same one, and never stays longer than
 * {@link #MAX_TICKS}. Escape does not close it, and the game keeps running underneath.
 */
public class LoadingTransitionScreen extends Screen {
    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;

    private static final int TEXT_WIDTH = 280;
    /** A same-level move at least this long (blocks) counts as the transition's teleport. */
    private static final double TELEPORT_DISTANCE = 16.0;
    /** Ticks the screen lingers after the teleport, so the new surroundings can load in. */
    private static final int SETTLE_TICKS = 10;
    /** Hard cap, so a transition whose end never reaches the client cannot strand the player. */
    private static final int MAX_TICKS = 20 * 90;

    private int ticks = 0;
    /**
     * Level and position when the loading packet arrived. The teleport's own packets are handled
     * after it, often before this screen first ticks, so they are taken in the constructor.
     */
    private final ClientLevel startLevel;
    private final Vec3 startPos;
    /** Ticks left before closing once the teleport was seen, or -1 while still waiting. */
    private int settleTicks = -1;

    public LoadingTransitionScreen(String flavorText) {
        super(Component.literal(flavorText));
        Minecraft mc = Minecraft.getInstance();
        this.startLevel = mc.level;
        this.startPos = mc.player != null ? mc.player.position() : null;
    }

    @Override
    public boolean isPauseScreen() {
        return false; // the server keeps preparing the destination
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        ticks++;
        Minecraft mc = Minecraft.getInstance();
        if (ticks >= MAX_TICKS) {
            close();
            return;
        }
        if (mc.player == null || mc.level == null) return;

        if (settleTicks < 0) {
            boolean changedLevel = mc.level != startLevel;
            boolean movedFar = startPos != null && mc.player.position().distanceTo(startPos) >= TELEPORT_DISTANCE;
            if (changedLevel || movedFar) settleTicks = SETTLE_TICKS;
        } else if (--settleTicks <= 0) {
            close();
        }
    }

    /** Closes this screen, unless something else has replaced it meanwhile. */
    private void close() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen == this) mc.setScreen(null);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fillGradient(0, 0, width, height, 0xFF0B0714, 0xFF020104);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);

        int centerX = width / 2;
        int textWidth = ScreenLayout.clampSize(TEXT_WIDTH, width, 8);
        List<FormattedCharSequence> lines = font.split(title, textWidth);
        int blockHeight = lines.size() * (font.lineHeight + 2);
        int y = height / 2 - blockHeight / 2 - 6;

        // The text breathes slowly between dim and bright gold.
        float time = ticks + partialTick;
        float pulse = 0.5f + 0.5f * Mth.sin(time * 0.12f);
        int alpha = (int) Mth.lerp(pulse, 150f, 255f);
        int colour = (alpha << 24) | (GOLD_BRIGHT & 0xFFFFFF);
        for (FormattedCharSequence line : lines) {
            g.drawCenteredString(font, line, centerX, y, colour);
            y += font.lineHeight + 2;
        }

        // A rule under the text with a bright pip sweeping back and forth along it.
        int half = Math.min(textWidth / 2, 80);
        int ruleY = y + 6;
        g.fill(centerX - half, ruleY, centerX + half, ruleY + 1, GOLD_DIM);
        int pip = centerX + (int) (Mth.sin(time * 0.08f) * (half - 6));
        g.fill(pip - 6, ruleY, pip + 6, ruleY + 1, GOLD_BRIGHT);
    }
}
