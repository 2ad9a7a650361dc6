package net.tallanor.dots.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * The etched-gold look of the Runes sheet, shared with the other rune screens (Enchant, Study).
 */
public final class RuneStyle {

    private static final int GOLD_BRIGHT = 0xFFF7DE8A;       // bright face / centre pip
    private static final int GOLD_DIM = 0xFF8A6E1A;          // glow offset / rule
    /** How far the rule under the title runs past the text on each side. */
    private static final int RULE_OVERHANG = 24;
    private static final int PIP_HALF_WIDTH = 20;

    private RuneStyle() {}

    /**
     * A letter-spaced title ("R U N E S") centred on {@code centreX}: a dim glow offset, the bright
     * face one pixel above it, and a gold rule with a bright centre pip underneath.
     */
    public static void drawTitle(GuiGraphics g, Font font, String text, int centreX, int y) {
        g.drawCenteredString(font, text, centreX, y, GOLD_DIM);          // soft glow offset
        g.drawCenteredString(font, text, centreX, y - 1, GOLD_BRIGHT);   // bright face
        int half = font.width(text) / 2 + RULE_OVERHANG;
        int ruleY = y + 12;
        g.fill(centreX - half, ruleY, centreX + half, ruleY + 1, GOLD_DIM);
        g.fill(centreX - PIP_HALF_WIDTH, ruleY, centreX + PIP_HALF_WIDTH, ruleY + 1, GOLD_BRIGHT); // bright centre pip
    }
}
