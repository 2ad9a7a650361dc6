package net.tallanor.dots.client.screen;

import java.util.List;

import net.tallanor.dots.client.renderer.bubble.BubbleContent;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaBubbleRingRenderer;
import net.tallanor.dots.client.spatial.SpatialPanelScreen;
import net.tallanor.dots.client.spatial.SpatialRunePanel;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Shows a bubble's stored memory or echo as text; the text itself comes from
 * {@link BubbleInfoText}.
 *
 * <p>Opens as a full spatial screen (see {@link SpatialPanelScreen}) whose
 * bounds frame the text. Does not pause the game. Closing it resumes the
 * Soul Sea bubble ring.
 */
public class BubbleInfoScreen extends Screen implements SpatialPanelScreen {

    private static final int TEXT_WIDTH = 260;
    private static final int TOP = 28;
    private static final int LINE_GAP = 3;
    private static final int PARAGRAPH_GAP = 6;

    private final BubbleContent content;

    private int spatialBoundsX, spatialBoundsY, spatialBoundsW, spatialBoundsH;

    public BubbleInfoScreen(BubbleContent content) {
        super(Component.literal("Bubble"));
        this.content = content;
    }

    @Override
    protected void init() {
        // init() runs again whenever the screen is resized, so widgets are cleared and the bounds
        // are recomputed for the new width.
        clearWidgets();
        int x = this.width / 2 - TEXT_WIDTH / 2;
        // measure() must follow the same gap rules as render(), or the panel bounds will not match
        // the drawn text.
        int perimeter = measure(BubbleInfoText.lines(content));
        spatialBoundsX = x - 8;
        spatialBoundsY = TOP - 8;
        spatialBoundsW = TEXT_WIDTH + 16;
        // 16 adds an 8px margin above and below the measured text height.
        spatialBoundsH = perimeter + 16;
        // The bounds above frame the text with an 8px margin on each side.
        SpatialRunePanel.open(this);
    }

    @Override
    public int[] spatialContentBounds() {
        return new int[]{spatialBoundsX, spatialBoundsY, spatialBoundsW, spatialBoundsH};
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void removed() {
        super.removed();
        SpatialRunePanel.beginClose();
        // Runs however the screen closes, so the bubble ring always resumes.
        SoulSeaBubbleRingRenderer.resume(0f);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No-op: the spatial panel draws the backdrop.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = this.width / 2 - TEXT_WIDTH / 2;
        int y = TOP;
        for (Component line : BubbleInfoText.lines(content)) {
            // A null entry is a paragraph gap: it adds PARAGRAPH_GAP only, with no LINE_GAP.
            if (line == null) {
                y += PARAGRAPH_GAP;
                continue;
            }
            for (FormattedCharSequence part : this.font.split(line, TEXT_WIDTH)) {
                g.drawString(this.font, part, x, y, 0xFFFFFF, true);
                y += this.font.lineHeight;
            }
            // LINE_GAP follows every logical line, including the last one, and measure() counts it
            // the same way.
            y += LINE_GAP;
        }
    }

    private int measure(List<Component> lines) {
        int h = 0;
        for (Component line : lines) {
            if (line == null) { h += PARAGRAPH_GAP; continue; }
            int count = this.font.split(line, TEXT_WIDTH).size();
            h += count * this.font.lineHeight + LINE_GAP;
        }
        return h;
    }
}
