package net.tallanor.dots.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SSetAspectAndRankPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The Spell's question before the First Trial: which Source Element the player will carry.
 * One button per visible element; hovering one shows its description, clicking it sends the
 * choice to the server, which grants Aspirant and starts the personal Nightmare.
 */
public class ChooseElementScreen extends Screen {
    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;

    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_GAP = 4;
    private static final int TITLE_BAND = 52;        // title + question above the buttons
    private static final int DESCRIPTION_HEIGHT = 60; // room kept under the buttons for the description
    private static final int DESCRIPTION_WIDTH = 260;

    /** Elements offered, in registration order; hidden elements are never offered. */
    private final List<Element> choices = new ArrayList<>();
    /**
     * Set on the first click, so a second click before the screen closes sends no second packet.
     */
    private boolean chosen = false;

    public ChooseElementScreen() {
        super(Component.literal("Choose your Source Element"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The Spell's question has to be answered: Escape does not close the screen. */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    protected void init() {
        // init runs again on every resize, so widgets and choices are cleared first rather than
        // doubled.
        clearWidgets();
        choices.clear();
        for (Element element : Element.values()) {
            if (!element.isHidden()) choices.add(element);
        }

        int x = buttonsX();
        int y = buttonsTop();
        for (int i = 0; i < choices.size(); i++) {
            Element element = choices.get(i);
            // Rows are BUTTON_HEIGHT + BUTTON_GAP apart; hoveredChoice uses the same pitch and
            // must stay in step with it.
            addRenderableWidget(Button.builder(Component.literal(element.getAspectDisplayName()), b -> choose(element))
                    .pos(x, y + i * (BUTTON_HEIGHT + BUTTON_GAP)).size(buttonWidth(), BUTTON_HEIGHT).build());
        }
    }

    /** Sends the choice once; the screen closes and the server takes it from there. */
    private void choose(Element element) {
        if (chosen) return;
        chosen = true;
        DawnNetwork.sendToServer(new C2SSetAspectAndRankPacket(element.getId()));
        onClose();
    }

    // ---- Layout ----------------------------------------------------------

    private int buttonWidth() {
        return ScreenLayout.clampSize(BUTTON_WIDTH, width, 4);
    }

    private int buttonsX() {
        return ScreenLayout.clampOrigin(width / 2 - buttonWidth() / 2, buttonWidth(), width, 4);
    }

    private int buttonsHeight() {
        // n buttons have n - 1 gaps: 3 elements give 3 * 24 - 4 = 68. With no choices the max
        // gives 0, not -4.
        return Math.max(0, choices.size() * (BUTTON_HEIGHT + BUTTON_GAP) - BUTTON_GAP);
    }

    /** Buttons and description centred together, never above the title band. */
    private int buttonsTop() {
        int block = buttonsHeight() + DESCRIPTION_HEIGHT;
        // Centring wins unless it would push the block past the bottom less 4 px, and TITLE_BAND
        // wins over both. On a short screen the block can still run off the bottom. Height 240
        // with 68 px of buttons: block 128, centre 56, bottom limit 108, top 56.
        return Math.max(TITLE_BAND, Math.min(height / 2 - block / 2, height - block - 4));
    }

    /** Index of the element button under the mouse, or -1. */
    private int hoveredChoice(int mouseX, int mouseY) {
        int x = buttonsX();
        int y = buttonsTop();
        // The column is checked once. The gaps between rows fall through to -1, so no description
        // shows there.
        if (mouseX < x || mouseX >= x + buttonWidth()) return -1;
        for (int i = 0; i < choices.size(); i++) {
            int top = y + i * (BUTTON_HEIGHT + BUTTON_GAP);
            if (mouseY >= top && mouseY < top + BUTTON_HEIGHT) return i;
        }
        return -1;
    }

    // ---- Rendering -------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(g);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);

        int centerX = width / 2;
        int top = buttonsTop();
        // The title and the question move with the layout but stop at y 8 and 24, so they stay on
        // screen.
        RuneStyle.drawTitle(g, font, "S O U R C E   E L E M E N T", centerX, Math.max(8, top - 44));
        g.drawCenteredString(font, "Which Source Element will you carry?", centerX, Math.max(24, top - 22), 0xCCCCCC);

        for (Renderable renderable : this.renderables) {
            renderable.render(g, mouseX, mouseY, partialTick);
        }

        int hovered = hoveredChoice(mouseX, mouseY);
        int descY = top + buttonsHeight() + 10;
        int descW = ScreenLayout.clampSize(DESCRIPTION_WIDTH, width, 8);
        int descX = ScreenLayout.clampOrigin(centerX - descW / 2, descW, width, 8);
        if (hovered >= 0) {
            Element element = choices.get(hovered);
            Component description = Component.translatable(element.getDescriptionTranslationKey());
            // Text is wrapped 12 px narrower than the box, leaving 6 px of padding on each side.
            int textH = font.wordWrapHeight(description.getString(), descW - 12);
            // The gold fill is one pixel larger all round, and the dark fill drawn over it leaves
            // a 1 px frame.
            g.fill(descX - 1, descY - 1, descX + descW + 1, descY + textH + 13, GOLD_DIM);
            g.fill(descX, descY, descX + descW, descY + textH + 12, 0xE614110A);
            g.drawWordWrap(font, description.copy().withStyle(ChatFormatting.WHITE), descX + 6, descY + 6, descW - 12, 0xFFFFFF);
        } else {
            g.drawCenteredString(font, "Hover an element to read its description.", centerX, descY + 4, GOLD_BRIGHT);
        }
    }
}
