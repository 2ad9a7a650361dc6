/*
 * Shows the party gathered for a Nightmare of a given tier and sends the player's choices to the
 * server. The server pushes the member list through updateRoster, and each render draws the title,
 * a bordered panel with up to eight roster rows, the Start and Leave buttons, and a hint line
 * below them. Every position is derived from the current screen size through ScreenLayout, so init
 * and render always agree. Start sends a start packet. Leave, like any other call to onClose,
 * first sends a leave packet and then closes the screen.
 */
package net.tallanor.dots.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SLeaveNightmarePartyPacket;
import net.tallanor.dots.network.packets.C2S.C2SStartNightmarePartyPacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The party gathered at a Nightmare Seed: lists who has joined, and lets any member start the
 * challenge for everyone or leave the party. The server closes the screen for the whole party
 * once the Nightmare takes shape; closing it any other way leaves the party.
 */
public class NightmarePartyScreen extends Screen {
    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;

    private static final int PANEL_WIDTH = 200;
    private static final int ROW_HEIGHT = 14;
    /**
     * Eight rows fit in the panel. A longer roster gives up its eighth row to a summary line
     * instead of overflowing the panel.
     */
    private static final int ROWS_VISIBLE = 8;
    private static final int HEADER_HEIGHT = 24;

    private final int tier;
    private List<String> roster = new ArrayList<>();

    public NightmarePartyScreen(int tier) {
        super(Component.literal("Nightmare Party"));
        this.tier = tier;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // Init runs again whenever the window is resized, so the old buttons are cleared first to
        // keep them from stacking up.
        clearWidgets();
        int centerX = width / 2;
        // The buttons sit 10 px below the panel. For example, with a 240 px tall screen the panel
        // top is 38, so the buttons are at 38 + 144 + 10 = 192.
        int buttonsY = panelTop() + panelHeight() + 10;

        addRenderableWidget(Button.builder(Component.literal("Start"), b ->
                        DawnNetwork.sendToServer(new C2SStartNightmarePartyPacket()))
                .pos(centerX - 75, buttonsY).size(70, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Leave"), b -> onClose())
                .pos(centerX + 5, buttonsY).size(70, 20).build());
    }

    /** Replaces the shown members with the server's current roster. */
    public void updateRoster(List<String> memberNames) {
        // The list is copied, so later changes to the caller's list do not reach the screen until
        // the next update.
        this.roster = new ArrayList<>(memberNames);
    }

    /** Leaving through the button or Escape takes the player out of the party. */
    @Override
    public void onClose() {
        // The leave packet goes out before the screen closes, whether the call came from the Leave
        // button or from Escape.
        DawnNetwork.sendToServer(new C2SLeaveNightmarePartyPacket());
        super.onClose();
    }

    private int panelWidth() {
        return ScreenLayout.clampSize(PANEL_WIDTH, width, 4);
    }

    private int panelHeight() {
        // The height is 24 + 8 × 14 + 8 = 144 px: the header, eight rows and bottom padding.
        return HEADER_HEIGHT + ROWS_VISIBLE * ROW_HEIGHT + 8;
    }

    private int panelX() {
        return ScreenLayout.clampOrigin(width / 2 - panelWidth() / 2, panelWidth(), width, 4);
    }

    private int panelTop() {
        // Room above for the title and below for the buttons.
        return ScreenLayout.clampOrigin(height / 2 - panelHeight() / 2 - 10, panelHeight(), height - 30, 24);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(g);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        int centerX = width / 2;
        int x = panelX();
        int y = panelTop();
        int w = panelWidth();
        int h = panelHeight();

        g.drawCenteredString(font, "Nightmare - Tier " + tier, centerX, y - 16, GOLD_BRIGHT);

        g.fillGradient(x, y, x + w, y + h, 0xAA222238, 0xAA111122);
        drawBorder(g, x, y, w, h, GOLD_DIM);

        String header = "Party (" + roster.size() + ")";
        g.drawCenteredString(font, header, centerX, y + 6, GOLD_BRIGHT);
        g.hLine(x + 8, x + w - 8, y + HEADER_HEIGHT - 6, GOLD_DIM);

        if (roster.isEmpty()) {
            g.drawCenteredString(font, "Gathering...", centerX, y + HEADER_HEIGHT + 4, 0x777777);
        } else {
            int shown = Math.min(ROWS_VISIBLE, roster.size());
            for (int i = 0; i < shown; i++) {
                // Only the eighth row can become the summary, and only when there are more than
                // eight members. With 10 members, rows 0 to 6 show names and row 7 reads "... and
                // 3 more", so 7 + 3 = 10.
                boolean lastRow = i == ROWS_VISIBLE - 1 && roster.size() > ROWS_VISIBLE;
                String line = lastRow ? "... and " + (roster.size() - i) + " more" : roster.get(i);
                g.drawString(font, line, x + 10, y + HEADER_HEIGHT + i * ROW_HEIGHT, lastRow ? 0xAAAAAA : 0xFFFFFF);
            }
        }

        g.drawCenteredString(font, "Anyone in the party may start the challenge.", centerX, y + h + 36, 0xAAAAAA);
    }

    /**
     * Draws four one-pixel strips just inside the rectangle, so the border covers the panel's edge
     * pixels.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int width, int height, int color) {
        g.fill(x, y, x + width, y + 1, color);
        g.fill(x, y + height - 1, x + width, y + height, color);
        g.fill(x, y, x + 1, y + height, color);
        g.fill(x + width - 1, y, x + width, y + height, color);
    }
}
