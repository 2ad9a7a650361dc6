/*
 * Client-side gateway panel built from parallel per-component lists handed to the constructor,
 * where index i in each list describes the same component. init places a claim button, a close
 * button and, for the owner, a -/+ pair on each ranged row, and render draws the header and rows
 * from the same layout helpers, so the buttons line up with their rows. Claiming and range edits
 * go to the server as packets. Range edits change the local copy at once, and updateClaim
 * refreshes the claimed state and owner name while the screen stays open.
 */
package net.tallanor.dots.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SClaimGatewayPacket;
import net.tallanor.dots.network.packets.C2S.C2SSetGatewayComponentRangePacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * The gateway's central panel: shows the Gateway's claim status (and owner), lets unclaimed gateways be
 * claimed, and lists every attached component. Components with an adjustable range get a -/+ control that
 * only the owner can use (it is hidden entirely from everyone else).
 */
public class GatewayScreen extends Screen {
    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;

    private static final int PANEL_WIDTH = 240;
    private static final int ROW_HEIGHT = 24;
    private static final int HEADER_HEIGHT = 40;
    /**
     * Amount each -/+ click moves a range; it is also the number shown on those buttons, so they
     * read "-10" and "+10".
     */
    private static final int RANGE_STEP = 10;

    private final BlockPos pos;
    private final boolean isOwner;
    /**
     * init and render loop to componentNames.size() and index the other lists with the same i, so
     * each of them must be at least as long as componentNames.
     */
    private final List<String> componentIds;
    private final List<String> componentNames;
    private final List<String> componentDescriptions;
    private final List<Boolean> componentHasRange;
    // Range values are copied so the -/+ controls can update them locally and immediately.
    private final List<Integer> componentRange;
    private final List<Integer> componentMinRange;
    private final List<Integer> componentMaxRange;
    private boolean claimed;
    private String ownerName;
    private Button claimButton;

    public GatewayScreen(BlockPos pos, boolean claimed, boolean isOwner, String ownerName,
                         List<String> componentIds, List<String> componentNames,
                         List<String> componentDescriptions, List<Boolean> componentHasRange,
                         List<Integer> componentRange, List<Integer> componentMinRange,
                         List<Integer> componentMaxRange) {
        super(Component.literal("Gateway"));
        this.pos = pos;
        this.claimed = claimed;
        this.isOwner = isOwner;
        this.ownerName = ownerName;
        // A null list becomes an empty one, so a null names list shows "No components attached".
        // Only componentRange is copied; the other lists are kept as passed in.
        this.componentIds = componentIds != null ? componentIds : new ArrayList<>();
        this.componentNames = componentNames != null ? componentNames : new ArrayList<>();
        this.componentDescriptions = componentDescriptions != null ? componentDescriptions : new ArrayList<>();
        this.componentHasRange = componentHasRange != null ? componentHasRange : new ArrayList<>();
        this.componentRange = componentRange != null ? new ArrayList<>(componentRange) : new ArrayList<>();
        this.componentMinRange = componentMinRange != null ? componentMinRange : new ArrayList<>();
        this.componentMaxRange = componentMaxRange != null ? componentMaxRange : new ArrayList<>();
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    protected void init() {
        int centerX = width / 2;
        int panelHeight = panelHeight();
        int panelsTop = panelsTop();
        int panelWidth = panelWidth();
        int x = panelX();

        // Buttons centered just below the (clamped) panel.
        int buttonsY = panelsTop + panelHeight + 16;
        claimButton = addRenderableWidget(Button.builder(Component.literal("Claim Gateway"), button ->
                        DawnNetwork.sendToServer(new C2SClaimGatewayPacket(pos)))
                .pos(centerX - 80, buttonsY).size(160, 20).build());
        // Hidden rather than left out, so updateClaim can toggle it later without rebuilding the
        // widgets.
        claimButton.visible = !claimed;

        addRenderableWidget(Button.builder(Component.literal("Close"), button -> onClose())
                .pos(centerX - 40, buttonsY + 26).size(80, 20).build());

        // For the owner: add -/+ controls on each ranged component row.
        if (isOwner) {
            // Only the owner gets range buttons. Non-owners get no widgets on these rows, and
            // render shows them no value either.
            for (int i = 0; i < componentNames.size(); i++) {
                if (!componentHasRange.get(i)) continue;
                // Same row formula as render, so each button pair sits on its own row.
                final int rowY = panelsTop + HEADER_HEIGHT + i * ROW_HEIGHT;
                // The lambda needs a final copy of the loop index. Each button closes over its own
                // row index.
                final int index = i;
                addRenderableWidget(Button.builder(Component.literal("-" + RANGE_STEP), button ->
                                adjustRange(index, -RANGE_STEP))
                        .pos(x + panelWidth - 24 - 44, rowY - 2).size(20, 16).build());
                addRenderableWidget(Button.builder(Component.literal("+" + RANGE_STEP), button ->
                                adjustRange(index, RANGE_STEP))
                        .pos(x + panelWidth - 24, rowY - 2).size(20, 16).build());
            }
        }
    }

    private void adjustRange(int index, int delta) {
        int min = componentMinRange.get(index);
        int max = componentMaxRange.get(index);
        // Clamps into [min, max]. With min 10, max 50 and current 45, +10 gives min(50, 55) = 50,
        // then max(10, 50) = 50. The clamped value is sent even when it is already at a bound.
        int newValue = Math.max(min, Math.min(max, componentRange.get(index) + delta));
        componentRange.set(index, newValue);
        // Send the new range to the server.
        DawnNetwork.sendToServer(new C2SSetGatewayComponentRangePacket(pos, componentIds.get(index), newValue));
    }

    /** Refreshes the claim display after a claim/unclaim response. */
    public void updateClaim(boolean claimed, String ownerName) {
        // claimButton is null until init has run, hence the check below. The owner name is kept
        // even when claimed is false, but render only shows it when claimed.
        this.claimed = claimed;
        this.ownerName = ownerName;
        if (claimButton != null) {
            claimButton.visible = !claimed;
        }
    }

    /** Full panel height if every component row were shown — before clamping to fit the screen. */
    private int fullPanelHeight() {
        // Counts at least one row, so an empty gateway still has room for its "No components
        // attached" line. With 3 components: 40 + 3*24 + 12 = 124.
        return HEADER_HEIGHT + Math.max(1, componentNames.size()) * ROW_HEIGHT + 12;
    }

    private int panelWidth() {
        return ScreenLayout.clampSize(PANEL_WIDTH, width, 20);
    }

    private int panelX() {
        return ScreenLayout.clampOrigin(width / 2 - panelWidth() / 2, panelWidth(), width, 4);
    }

    /**
     * Recomputed from the current height on every call, so init and render agree after a resize.
     */
    private int panelHeight() {
        return ScreenLayout.clampSize(fullPanelHeight(), height, HEADER_HEIGHT);
    }

    private int panelsTop() {
        return ScreenLayout.clampOrigin(height / 2 - panelHeight() / 2, panelHeight(), height, HEADER_HEIGHT);
    }

    /**
     * Left empty because render draws the transparent background itself, and super.render at its
     * end would otherwise paint the background again over the panel.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphicsIn, int mouseX, int mouseY, float partialTicks) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(g);

        int centerX = width / 2;
        int panelHeight = panelHeight();
        int panelsTop = panelsTop();
        int panelWidth = panelWidth();
        int x = panelX();

        // Title above the (clamped) panel.
        g.drawCenteredString(font, "Gateway", centerX, panelsTop - 16, GOLD_BRIGHT);

        // ---- Single central panel: claim status + components ----
        g.fillGradient(x, panelsTop, x + panelWidth, panelsTop + panelHeight, 0xAA222238, 0xAA111122);
        drawBorder(g, x, panelsTop, panelWidth, panelHeight, GOLD_DIM);

        // Claim status header.
        String ownerLine = claimed ? "Owner: " + ownerName : "Unclaimed";
        // Claimed gateways show the owner in white; unclaimed ones show grey.
        g.drawCenteredString(font, ownerLine, centerX, panelsTop + 8, claimed ? 0xFFFFFF : 0xAAAAAA);

        // Divider + components header.
        g.hLine(x + 8, x + panelWidth - 8, panelsTop + HEADER_HEIGHT - 10, GOLD_DIM);
        // Rows start HEADER_HEIGHT below the panel top, 10 pixels under the divider line.
        if (componentNames.isEmpty()) {
            g.drawCenteredString(font, "No components attached", centerX, panelsTop + HEADER_HEIGHT + 4, 0x777777);
        } else {
            // Component rows; rows beyond the (clamped) panel are clipped instead of overlapping the
            // buttons below.
            g.enableScissor(x, panelsTop, x + panelWidth, panelsTop + panelHeight);
            // Each row is two lines: the name at rowY and the description 10 pixels lower, inside
            // a 24-pixel row.
            for (int i = 0; i < componentNames.size(); i++) {
                int rowY = panelsTop + HEADER_HEIGHT + i * ROW_HEIGHT;
                g.drawString(font, componentNames.get(i), x + 10, rowY, GOLD_BRIGHT);
                g.drawString(font, componentDescriptions.get(i), x + 10, rowY + 10, 0xCCCCCC);
                // Non-owners see only the name and description on ranged rows.
                if (componentHasRange.get(i)) {
                    if (isOwner) {
                        // Owner sees the range number next to their -/+ buttons.
                        String value = String.valueOf(componentRange.get(i));
                        // Reads componentRange, the local copy adjustRange updates, so a click
                        // shows the new value on the next frame.
                        g.drawCenteredString(font, value, x + panelWidth - 34, rowY + 2, GOLD_BRIGHT);
                    }
                    // Non-owners see nothing at all (no range, no editable controls) for range components.
                }
            }
            // Must follow enableScissor before super.render, or the buttons below the panel would
            // be clipped too.
            g.disableScissor();
        }

        // Draws the widgets last, so the buttons appear on top of the panel.
        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws four 1-pixel edges just inside the rectangle: top, bottom, left and right.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int width, int height, int color) {
        g.fill(x, y, x + width, y + 1, color);
        g.fill(x, y + height - 1, x + width, y + height, color);
        g.fill(x, y, x + 1, y + height, color);
        g.fill(x + width - 1, y, x + width, y + height, color);
    }
}
