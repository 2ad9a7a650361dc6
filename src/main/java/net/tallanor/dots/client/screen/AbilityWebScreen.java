package net.tallanor.dots.client.screen;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.tallanor.dots.helpers.SkillTreeHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SAssignAbilityPacket;
import net.tallanor.dots.network.packets.C2S.C2SSwitchLoadoutPacket;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.SkillNodeRegistry;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.UnlockRequirement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

/**
 * The Ability Web screen.
 *
 * <p>Layout (single view, all elements visible at once):
 * <ul>
 *   <li><b>Center</b> - the skill tree, laid out as a radial web: root nodes sit
 *       on a circle around the center, deeper nodes fan outward within a fixed
 *       arc around their parent's direction. Dragging pans and scrolling zooms.
 *       The player's head sits at the web's center.</li>
 *   <li><b>Right side panel</b> - details for the selected node (name, type,
 *       lore, and either its modes or its unlock requirements), opened only by
 *       clicking a node. Clicking a non-passive mode "arms" it; clicking a dock
 *       slot while armed sends {@link C2SAssignAbilityPacket}.</li>
 *   <li><b>Bottom dock</b> - loadout tabs (Loadout 1/2/3; switching one sends
 *       {@link C2SSwitchLoadoutPacket}) plus the 4 ability slots of the active
 *       loadout, each showing the mode name and remaining cooldown.</li>
 * </ul>
 *
 * <p>This screen only displays state and sends requests through those packets.
 */
public class AbilityWebScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final int TOP_MARGIN = 4;
    private static final int DOCK_HEIGHT = 56;
    private static final int PANEL_WIDTH = 150;
    private static final int MIN_TREE_WIDTH = 60;
    private static final int NODE_SIZE = 18;
    private static final int HEAD_SIZE = 28;
    private static final int SLOT_COUNT = 4;
    private static final int LOADOUT_COUNT = 3;

    /** Distance from the web's center to each root node, in unscaled model units. */
    private static final double ROOT_RADIUS = 85.0;
    /** Ring-to-ring distance as the fan grows outward, in unscaled model units. */
    private static final double RING_SPACING = 65.0;
    /** Total arc a node's children fan across; keeps siblings from overlapping. */
    private static final double MAX_CHILD_ARC_DEG = 80.0;

    private double panX = 0.0;
    private double panY = 0.0;
    private double zoom = 1.0;
    private boolean centeredOnce = false;
    private boolean dragging = false;
    private double lastMouseX;
    private double lastMouseY;

    /** The node whose detail panel is open - set only by clicking the node itself. */
    private String selectedNodeId = null;
    /** A non-passive mode armed (by clicking it in the side panel), ready to be
     *  dropped into a dock slot; cleared after clicking a slot or selecting a node. */
    private String armedModeId = null;

    public AbilityWebScreen() {
        super(Component.literal("Ability Web"));
    }

    @Override
    protected void init() {
        rebuildDockButtons();
        // Centering and the opening sound happen only on the first init. init() runs again on
        // resize, and panning and zoom are kept then.
        if (!this.centeredOnce) {
            // Center the web on the middle of the tree area.
            this.panX = (TOP_MARGIN + treeRight()) / 2.0;
            this.panY = (treeBottom() - treeTop()) / 2.0;
            this.centeredOnce = true;
            Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.BEACON_ACTIVATE, 1.0F));
        }
    }

    /** Creates one "Loadout N" tab button per [#LOADOUT_COUNT], side by side just
     *  above the dock's slot row; the active one (from player.getData
     *  [PlayerDataAttachments#LOADOUT]) shows a filled marker. Called from [#init]
     *  and again from [#refreshDockButtons]: a button's label is set once at
     *  creation, so the tabs must be rebuilt for the active-loadout marker to
     *  change. */
    private void rebuildDockButtons() {
        // Removes every widget before re-adding the tabs, so repeated calls do not stack
        // duplicates.
        clearWidgets();
        Player player = Minecraft.getInstance().player;
        // Without a player or a loadout component, the first tab is marked active.
        int currentLoadout = 0;
        if (player != null) {
            LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());
            if (loadout != null) {
                currentLoadout = loadout.getCurrentLoadoutIndex();
            }
        }

        int dockY = this.height - DOCK_HEIGHT;
        int tabX = 8;
        for (int i = 0; i < LOADOUT_COUNT; i++) {
            final int loadoutIndex = i;
            boolean active = (i == currentLoadout);
            addRenderableWidget(Button.builder(
                Component.literal((active ? "● " : "○ ") + "Loadout " + (i + 1)),
                b -> {
                    LOGGER.info("[DOTS] Loadout tab clicked: index={}", loadoutIndex);
                    // Only sends the request. The marker changes when refreshDockButtons() is
                    // called.
                    DawnNetwork.sendToServer(new C2SSwitchLoadoutPacket(loadoutIndex));
                })
                .pos(tabX, dockY - 22)
                .size(90, 18)
                .build());
            // Tabs are 94 pixels apart, so three of them span x 8 to 278.
            tabX += 90 + 4;
        }
    }

    /**
     * Rebuilds the loadout tab buttons so the active-loadout marker reflects the
     * latest loadout state.
     */
    public void refreshDockButtons() {
        LOGGER.info("[DOTS] refreshDockButtons() called");
        rebuildDockButtons();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY,
        float partialTick) {
        // Only a transparent tint, so the live game stays visible behind the screen
        renderTransparentBackground(guiGraphics);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);

        Player player = Minecraft.getInstance().player;
        if (player == null) {
            super.render(g, mouseX, mouseY, partialTick);
            return;
        }

        renderTree(g, player, mouseX, mouseY);
        renderDock(g, player, mouseX, mouseY);
        renderSidePanel(g, player, mouseX, mouseY);
        renderIconPopup(g);

        // Widgets are drawn last, on top of the tree, dock and panel fills. The tabs sit just
        // above the dock, inside the bottom of the tree area.
        for (Renderable renderable : this.renderables) {
            renderable.render(g, mouseX, mouseY, partialTick);
        }
    }

    // ------------------------------------------------------------------
    // Layout bounds / coordinate mapping (model space -> screen space)
    // ------------------------------------------------------------------

    private int treeTop() {
        return TOP_MARGIN;
    }

    private int treeBottom() {
        return this.height - DOCK_HEIGHT - TOP_MARGIN;
    }

    private int sidePanelWidth() {
        // The panel is PANEL_WIDTH wide when that fits. Otherwise it takes whatever leaves
        // MIN_TREE_WIDTH plus three margins for the tree, but never less than 40. On a 200-wide
        // screen that is 200 - 60 - 12 = 128.
        return Math.max(40, Math.min(PANEL_WIDTH, this.width - MIN_TREE_WIDTH - TOP_MARGIN * 3));
    }

    private int treeRight() {
        return this.width - sidePanelWidth() - TOP_MARGIN * 2;
    }

    private int screenX(double modelX) {
        // The cast truncates toward zero, so positions snap to whole pixels.
        return (int) (this.panX + modelX * this.zoom);
    }

    private int screenY(double modelY) {
        return (int) (treeTop() + this.panY + modelY * this.zoom);
    }

    /** Radial fan layout: roots spread evenly around a circle, each depth rings
     *  outward, children fanned across a fixed arc around their parent's angle.
     *  Returns model-space (unscaled) positions keyed by node id. */
    private Map<String, double[]> computePositions(Set<String> visibleIds) {
        Map<String, double[]> positions = new HashMap<>();
        List<SkillNode> roots = new ArrayList<>();
        for (String id : visibleIds) {
            SkillNode node = SkillNodeRegistry.getNode(id);
            if (node != null && node.getParentNodeIds().isEmpty()) {
                roots.add(node);
            }
        }
        // visibleIds is a Set with no guaranteed order, so roots are sorted by id to give the same
        // layout every frame.
        roots.sort(Comparator.comparing(SkillNode::getId));
        int rootCount = roots.size();
        for (int i = 0; i < rootCount; i++) {
            // Roots are spaced 2π/rootCount apart starting from -π/2, which is straight up because
            // screen y grows downward. With 4 roots they sit at top, right, bottom and left.
            double angle = (2.0 * Math.PI * i / Math.max(1, rootCount)) - Math.PI / 2.0;
            double x = Math.cos(angle) * ROOT_RADIUS;
            double y = Math.sin(angle) * ROOT_RADIUS;
            positions.put(roots.get(i).getId(), new double[]{x, y});
            layoutChildren(roots.get(i), angle, 1, visibleIds, positions);
        }
        return positions;
    }

    /**
     * Places the visible children of parent on ring depth and recurses outward. A node reachable
     * from several visible parents is placed once per visit and keeps whichever position is
     * written last. Children that are not visible are skipped, and so are their subtrees unless
     * those are reached another way.
     */
    private void layoutChildren(SkillNode parent, double parentAngle, int depth,
        Set<String> visibleIds, Map<String, double[]> positions) {
        List<SkillNode> children = new ArrayList<>();
        for (String childId : SkillNodeRegistry.getChildrenOf(parent.getId())) {
            if (!visibleIds.contains(childId)) continue;
            SkillNode child = SkillNodeRegistry.getNode(childId);
            if (child != null) {
                children.add(child);
            }
        }
        if (children.isEmpty()) return;
        // Sorted for the same reason as the roots: a stable sibling order keeps positions fixed
        // between frames.
        children.sort(Comparator.comparing(SkillNode::getId));

        int n = children.size();
        double arcRad = Math.toRadians(MAX_CHILD_ARC_DEG);
        // Depth 1 sits 85 + 65 = 150 units from the center, depth 2 at 215, and so on.
        double radius = ROOT_RADIUS + depth * RING_SPACING;

        for (int j = 0; j < n; j++) {
            // Children spread evenly across the arc, centered on the parent's angle. With n = 3
            // and 80 degrees the step is 40, giving offsets of -40, 0 and +40 degrees. A single
            // child sits on the parent's angle, which also avoids dividing by zero.
            double offset = n == 1 ? 0.0 : (j - (n - 1) / 2.0) * (arcRad / (n - 1));
            double angle = parentAngle + offset;
            double x = Math.cos(angle) * radius;
            double y = Math.sin(angle) * radius;
            positions.put(children.get(j).getId(), new double[]{x, y});
            layoutChildren(children.get(j), angle, depth + 1, visibleIds, positions);
        }
    }

    // ------------------------------------------------------------------
    // Center panel: skill tree (nodes, connectors, center player head)
    // ------------------------------------------------------------------

    private void renderTree(GuiGraphics g, Player player, int mouseX, int mouseY) {
        g.fill(TOP_MARGIN, treeTop(), treeRight(), treeBottom(), 0x55000000);
        g.enableScissor(TOP_MARGIN, treeTop(), treeRight(), treeBottom());

        Set<String> unlocked = SkillTreeHelper.getUnlockedNodeIds(player);
        Set<String> visible = SkillTreeHelper.getVisibleNodeIds(player);
        Map<String, double[]> positions = computePositions(visible);

        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());

        // Connectors first, so node icons draw over the lines.
        for (Map.Entry<String, double[]> entry : positions.entrySet()) {
            SkillNode node = SkillNodeRegistry.getNode(entry.getKey());
            if (node == null) {
                continue;
            }
            if (node.getParentNodeIds().isEmpty()) {
                // Root: a visible line back to the center player marker.
                int color = unlocked.contains(node.getId()) ? 0xFF8878C8 : 0xFF3A3A44;
                // Roots connect to the model origin, where the player head sits.
                drawLine(g, screenX(0), screenY(0), screenX(entry.getValue()[0]), screenY(entry.getValue()[1]), color);
                continue;
            }
            for (String parentId : node.getParentNodeIds()) {
                double[] parentPos = positions.get(parentId);
                // Parents that are not visible have no position, so no connector is drawn to them.
                if (parentPos == null) {
                    continue;
                }
                boolean bothUnlocked = unlocked.contains(node.getId()) && unlocked.contains(parentId);
                int color = bothUnlocked ? 0xFF8878C8 : 0xFF3A3A44;
                drawLine(g, screenX(parentPos[0]), screenY(parentPos[1]),
                    screenX(entry.getValue()[0]), screenY(entry.getValue()[1]), color);
            }
        }

        String hoveredNodeId = null;
        for (Map.Entry<String, double[]> entry : positions.entrySet()) {
            SkillNode node = SkillNodeRegistry.getNode(entry.getKey());
            if (node == null) {
                continue;
            }
            int nx = screenX(entry.getValue()[0]);
            int ny = screenY(entry.getValue()[1]);
            // Nodes up to one node size outside the tree bounds are still drawn, so they clip at
            // the edge rather than vanish; the scissor does the clipping.
            if (nx < TOP_MARGIN - NODE_SIZE || nx > treeRight() + NODE_SIZE
                || ny < treeTop() - NODE_SIZE || ny > treeBottom() + NODE_SIZE) {
                continue;
            }

            boolean isUnlocked = unlocked.contains(node.getId());
            boolean isSelected = node.getId().equals(this.selectedNodeId);

            float bestMastery = 0.0F;
            if (loadout != null) {
                for (SkillMode mode : node.getModes()) {
                    bestMastery = Math.max(bestMastery, loadout.getAbilityMastery(mode.getId()));
                }
            }
            // Mastery is read as a percentage. A node counts as mastered when any of its modes
            // reaches 100 in the loadout component.
            boolean mastered = isUnlocked && bestMastery >= 100.0F;

            int fill = !isUnlocked ? 0xFF2A2A30
                : mastered ? 0xFFC9A227
                : 0xFF3E7BC4;
            int border = isSelected ? 0xFFFFFFFF : isUnlocked ? 0xFFDDDDEE : 0xFF55555C;

            int half = NODE_SIZE / 2;
            g.fill(nx - half - 1, ny - half - 1, nx + half + 1, ny + half + 1, border);
            g.fill(nx - half, ny - half, nx + half, ny + half, fill);

            if (isUnlocked && !mastered) {
                // Thin mastery progress bar just below the node.
                int barWidth = NODE_SIZE;
                // Mastery 50 fills 18 * 0.5 = 9 pixels. Mastered nodes show the gold fill instead
                // of a bar.
                int filled = (int) (barWidth * (bestMastery / 100.0F));
                g.fill(nx - barWidth / 2, ny + half + 2, nx - barWidth / 2 + filled, ny + half + 4, 0xFF6FE38A);
            }

            if (node.getIcon() != null) {
                g.blit(node.getIcon(), nx - 8, ny - 8, 0.0F, 0.0F, 16, 16, 16, 16);
            }

            // The vertical bound check stops nodes that hang past the scissored area from being
            // hovered where they cannot be seen.
            boolean hovered = mouseX >= nx - half && mouseX <= nx + half
                && mouseY >= ny - half && mouseY <= ny + half
                && mouseY >= treeTop() && mouseY <= treeBottom();
            if (hovered) {
                hoveredNodeId = node.getId();
            }
        }

        boolean headHovered = renderPlayerHead(g, player, mouseX, mouseY);
        // The scissor closes after the head, so the head is clipped to the tree area too.
        g.disableScissor();

        // Tooltips render outside the scissor so they can extend past the tree
        // bounds instead of being clipped mid-panel.
        if (hoveredNodeId != null) {
            SkillNode hoveredNode = SkillNodeRegistry.getNode(hoveredNodeId);
            Component tooltip = hoveredNode != null
                ? translatedOrFallback(hoveredNode.getNameTranslationKey(), formatId(hoveredNodeId))
                : Component.literal(formatId(hoveredNodeId));
            g.renderTooltip(this.font, tooltip, mouseX, mouseY);
        } else if (headHovered) {
            g.renderTooltip(this.font, Component.literal(player.getGameProfile().getName()), mouseX, mouseY);
        }
    }

    /** The player head at the web's center; returns whether the cursor is over it
     *  (the caller renders the tooltip after its own scissor closes). */
    private boolean renderPlayerHead(GuiGraphics g, Player player, int mouseX, int mouseY) {
        int cx = screenX(0);
        int cy = screenY(0);
        int half = HEAD_SIZE / 2;

        int fill = 0xFFC9A227;
        g.fill(cx - half - 2, cy - half - 2, cx + half + 2, cy + half + 2, fill);
        g.fill(cx - half, cy - half, cx + half, cy + half, 0xFF15151C);

        // Skins are read only from client player entities; other Player types get the frame
        // without a face.
        if (player instanceof AbstractClientPlayer clientPlayer) {
            ResourceLocation skin = clientPlayer.getSkin().texture();
            // Face
            g.blit(skin, cx - half, cy - half, HEAD_SIZE, HEAD_SIZE, 8.0F, 8.0F, 8, 8, 64, 64);
            // Hat
            g.blit(skin, cx - half, cy - half, HEAD_SIZE, HEAD_SIZE, 40.0F, 8.0F, 8, 8, 64, 64);
        }

        return mouseX >= cx - half && mouseX <= cx + half
            && mouseY >= cy - half && mouseY <= cy + half
            && mouseY >= treeTop() && mouseY <= treeBottom();
    }

    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // One 2x2 square is drawn per step along the longer axis, which leaves no gaps; integer
        // division picks each point. From (0,0) to (10,4) there are 10 steps and y rises by
        // 4*i/10. Identical endpoints draw nothing.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        if (steps == 0) {
            return;
        }
        for (int i = 0; i <= steps; i++) {
            int x = x1 + dx * i / steps;
            int y = y1 + dy * i / steps;
            g.fill(x - 1, y - 1, x + 1, y + 1, color);
        }
    }

    /**
     * Renders a floating icon popup at the top, centered over the tree area, when a
     * node is selected. Shows the node's icon and name.
     */
    private void renderIconPopup(GuiGraphics g) {
        if (this.selectedNodeId == null) {
            return;
        }

        SkillNode node = SkillNodeRegistry.getNode(this.selectedNodeId);
        if (node == null) {
            return;
        }

        // Nodes without an icon get no popup at all.
        if (node.getIcon() == null) {
            return;
        }

        Component nodeName = translatedOrFallback(node.getNameTranslationKey(), formatId(node.getId()));

        // Position: top, centered over the tree area
        int iconSize = 32;
        int padding = 6;
        // Three paddings: left of the icon, between the icon and the name, and right of the name.
        int popupWidth = padding * 3 + iconSize + this.font.width(nodeName);
        int popupHeight = iconSize + padding * 2;

        int popupX = ScreenLayout.clampOrigin((TOP_MARGIN + treeRight()) / 2 - popupWidth / 2, popupWidth, this.width, TOP_MARGIN);
        int popupY = TOP_MARGIN;

        // Border and background
        g.fill(popupX - 1, popupY - 1, popupX + popupWidth + 1, popupY + popupHeight + 1, 0xFFDDDDEE);
        g.fill(popupX, popupY, popupX + popupWidth, popupY + popupHeight, 0xEE15151C);

        // Render icon
        g.blit(node.getIcon(), popupX + padding, popupY + padding, iconSize, iconSize, 0.0F, 0.0F, 16, 16, 16, 16);

        // Render name
        g.drawString(this.font, nodeName,
            popupX + padding * 2 + iconSize, popupY + popupHeight / 2 - (this.font.lineHeight) / 2,
            0xFFFFFF, false);
    }

    // ------------------------------------------------------------------
    // Right side panel: details of the selected node (click-only, never hover)
    // ------------------------------------------------------------------

    private void renderSidePanel(GuiGraphics g, Player player, int mouseX, int mouseY) {
        int px = this.width - sidePanelWidth();
        int py = treeTop();
        int pw = sidePanelWidth() - TOP_MARGIN;
        int ph = treeBottom() - treeTop();
        g.fill(px, py, px + pw, py + ph, 0xCC15151C);

        if (this.selectedNodeId == null) {
            g.drawWordWrap(this.font, Component.literal("Click a node to view it."), px + 6, py + 8, pw - 12, 0x999999);
            return;
        }

        SkillNode node = SkillNodeRegistry.getNode(this.selectedNodeId);
        if (node == null) {
            return;
        }

        Set<String> unlocked = SkillTreeHelper.getUnlockedNodeIds(player);
        boolean isUnlocked = unlocked.contains(node.getId());
        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());

        int y = renderHeader(g, node, px, py + 6, pw);

        if (!isUnlocked) {
            // Locked node: unlock requirements, no assignable modes.
            g.drawString(this.font, "Locked", px + 6, y, 0xFF6666, false);
            y += this.font.lineHeight + 3;
            for (UnlockRequirement req : node.getUnlockRequirements()) {
                for (String line : describeRequirement(req)) {
                    g.drawWordWrap(this.font, Component.literal(line), px + 6, y, pw - 12, 0xAAAAAA);
                    // Advances by the wrapped line count so the next requirement starts below
                    // everything drawWordWrap drew.
                    y += this.font.split(Component.literal(line), pw - 12).size() * this.font.lineHeight + 1;
                }
            }
            return;
        }

        // Unlocked node: mode list (non-passive modes are click-to-arm, passives
        // are shown as status only).
        List<ModeRow> rows = computeModeRows(node, pw, y);
        for (ModeRow row : rows) {
            SkillMode mode = row.mode();
            boolean armed = mode.getId().equals(this.armedModeId);
            int rowTop = row.top();
            int rowHeight = row.height();

            boolean hoveredRow = mouseX >= px + 4 && mouseX <= px + pw - 4
                && mouseY >= rowTop && mouseY <= rowTop + rowHeight;
            if (hoveredRow) {
                g.fill(px + 4, rowTop, px + pw - 4, rowTop + rowHeight, 0x33FFFFFF);
            }
            // Drawn after the hover tint, so an armed row that is also hovered shows both.
            if (armed) {
                g.fill(px + 4, rowTop, px + pw - 4, rowTop + rowHeight, 0x445AC8FF);
            }

            g.drawString(this.font,
                translatedOrFallback(mode.getNameTranslationKey(), formatModeId(mode.getId())),
                px + 6, rowTop + 2, 0xFFFFFF, false);

            float mastery = loadout != null ? loadout.getAbilityMastery(mode.getId()) : 0.0F;
            Component status = mode.isPassive()
                ? Component.literal("Passive - always active once unlocked")
                : Component.literal(String.format(Locale.ROOT,
                    "Cost %.0f | CD %.1fs | %.0f%%",
                    mode.getSoulCost(), mode.getMaxCooldown() / 20.0F, mastery));
            g.drawString(this.font, status, px + 6, rowTop + 12, 0x99AACC, false);

            int descY = rowTop + 22;
            for (FormattedCharSequence line : splitDescription(mode, pw)) {
                g.drawString(this.font, line, px + 6, descY, 0xAAAAAA, false);
                descY += this.font.lineHeight;
            }

            // Mastery bar below the mode's description.
            int barY = descY + 2;
            g.fill(px + 6, barY, px + pw - 8, barY + 4, 0x33FFFFFF);
            // pw - 14 is the width of the background bar, which runs from px + 6 to px + pw - 8.
            int filled = (int) ((pw - 14) * (mastery / 100.0F));
            g.fill(px + 6, barY, px + 6 + filled, barY + 4, 0xFF6FE38A);
        }

        // With no modes, the hint goes directly under the header.
        int afterRowsY = rows.isEmpty() ? y : rows.get(rows.size() - 1).top() + rows.get(rows.size() - 1).height();
        g.drawWordWrap(this.font, Component.literal("Click a mode, then click a slot below to assign it."),
            px + 6, afterRowsY + 8, pw - 12, 0x888888);
    }

    /** Draws the selected-node header (name, type, lore) at the top of the side
     *  panel; returns the y just below what was drawn, for the caller to continue
     *  from - the header's height depends on how many lines the lore wraps to,
     *  which varies per node. */
    private int renderHeader(GuiGraphics g, SkillNode node, int px, int y, int pw) {
        g.drawString(this.font, translatedOrFallback(node.getNameTranslationKey(), formatId(node.getId())),
            px + 6, y, 0xFFFFFF, false);
        y += this.font.lineHeight + 1;
        g.drawString(this.font, node.getType().name(), px + 6, y, 0x888888, false);
        y += this.font.lineHeight + 3;

        Component lore = translatedOrFallback(node.getLoreTranslationKey(), "");
        for (FormattedCharSequence line : this.font.split(lore, pw - 12)) {
            g.drawString(this.font, line, px + 6, y, 0xAACCCC, false);
            y += this.font.lineHeight;
        }
        return y + 6;
    }

    /**
     * Mirrors renderHeader()'s vertical advance: name line + 1, type line + 3, lore lines, then 6.
     * It is used for click hit-testing, so it must stay in step with renderHeader().
     */
    private int headerHeight(SkillNode node, int pw) {
        Component lore = translatedOrFallback(node.getLoreTranslationKey(), "");
        int loreLines = this.font.split(lore, pw - 12).size();
        return this.font.lineHeight + 1 + this.font.lineHeight + 3 + loreLines * this.font.lineHeight + 6;
    }

    /**
     * One mode row's top and height. computeModeRows() builds these for both drawing and click
     * hit-testing, so the two agree.
     */
    private record ModeRow(SkillMode mode, int top, int height) {
    }

    private List<ModeRow> computeModeRows(SkillNode node, int pw, int startY) {
        List<ModeRow> rows = new ArrayList<>();
        int y = startY;
        for (SkillMode mode : node.getModes()) {
            int lineCount = Math.max(1, splitDescription(mode, pw).size());
            // Name and status lines take the first 22 pixels, then the description.
            int height = 22 + lineCount * this.font.lineHeight + 6;
            rows.add(new ModeRow(mode, y, height));
            y += height + 4;
        }
        return rows;
    }

    private List<FormattedCharSequence> splitDescription(SkillMode mode, int pw) {
        Component desc = translatedOrFallback(mode.getDescriptionTranslationKey(), "");
        return this.font.split(desc, pw - 12);
    }

    private static Component translatedOrFallback(String key, String fallback) {
        // I18n.exists() checks the loaded language, so keys without a translation show the
        // fallback instead of the raw key.
        return I18n.exists(key) ? Component.translatable(key) : Component.literal(fallback);
    }

    private List<String> describeRequirement(UnlockRequirement req) {
        List<String> lines = new ArrayList<>();
        if (req.getRequiredModeId() != null) {
            SkillMode requiredMode = SkillNodeRegistry.getMode(req.getRequiredModeId());
            String modeLabel = requiredMode != null
                ? translatedOrFallback(requiredMode.getNameTranslationKey(), formatModeId(req.getRequiredModeId())).getString()
                : formatModeId(req.getRequiredModeId());
            // The cast truncates, so 99.9 shows as 99%.
            lines.add("- " + modeLabel + " mastery >= " + (int) req.getRequiredMastery() + "%");
        }
        if (req.getRequiredSoulRank() != null) {
            lines.add("- Soul Rank >= " + req.getRequiredSoulRank());
        }
        if (lines.isEmpty()) {
            // Shown when a requirement sets neither a mode nor a soul rank.
            lines.add("- Unlocks once its parent is reachable.");
        }
        return lines;
    }

    // ------------------------------------------------------------------
    // Bottom dock: the 4 ability slots (loadout tabs are buttons)
    // ------------------------------------------------------------------

    private static final int SLOT_WIDTH = 52;
    private static final int SLOT_GAP = 8;

    private int dockSlotX(int slot) {
        // Slots start 60 pixels apart, at 8, 68, 128 and 188; the last one ends at 240.
        return 8 + slot * (SLOT_WIDTH + SLOT_GAP);
    }

    private void renderDock(GuiGraphics g, Player player, int mouseX, int mouseY) {
        int dockY = this.height - DOCK_HEIGHT;
        g.fill(0, dockY, this.width, this.height, 0xCC101018);

        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());
        if (loadout == null) {
            return;
        }

        int slotY = dockY + 26;
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            int sx = dockSlotX(slot);
            String modeId = loadout.getAbilityForSlot(slot);
            boolean hoveredSlot = mouseX >= sx && mouseX <= sx + SLOT_WIDTH
                && mouseY >= slotY && mouseY <= slotY + 24;

            int border = hoveredSlot ? 0xFFFFFFFF : 0xFF555566;
            g.fill(sx - 1, slotY - 1, sx + SLOT_WIDTH + 1, slotY + 25, border);
            g.fill(sx, slotY, sx + SLOT_WIDTH, slotY + 24, modeId != null ? 0xFF2E3E55 : 0xFF232328);

            String label = "Empty";
            if (modeId != null) {
                SkillMode mode = SkillNodeRegistry.getMode(modeId);
                label = mode != null ? translatedOrFallback(mode.getNameTranslationKey(), formatModeId(modeId)).getString()
                    : formatModeId(modeId);
            }
            // Labels wider than 48 pixels are cut to 46 pixels and suffixed with "..".
            if (this.font.width(label) > SLOT_WIDTH - 4) {
                label = this.font.plainSubstrByWidth(label, SLOT_WIDTH - 6) + "..";
            }
            g.drawString(this.font, label, sx + 3, slotY + 3, 0xFFFFFF, false);

            if (modeId != null) {
                boolean onCooldown = loadout.isAbilityOnCooldown(slot, modeId);
                if (onCooldown) {
                    // Integer division: 39 ticks left shows 1s, and anything under 20 ticks shows
                    // 0s.
                    int secondsLeft = loadout.getCooldownForSlot(slot) / 20;
                    g.drawString(this.font, secondsLeft + "s", sx + 3, slotY + 13, 0xFFAA55, false);
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // Input
    // ------------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons first (loadout tabs in the dock take precedence).
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }

        // Only the left button selects, arms, assigns or drags.
        if (button != 0) {
            return false;
        }

        // Ability-slot row (loadout tabs are real buttons, handled above via super)
        int dockY = this.height - DOCK_HEIGHT;
        int slotY = dockY + 26;
        // Must match the slot rectangles drawn by renderDock(): slotY = dockY + 26, 24 pixels
        // high, x from dockSlotX().
        if (mouseY >= slotY && mouseY <= slotY + 24) {
            for (int slot = 0; slot < SLOT_COUNT; slot++) {
                int sx = dockSlotX(slot);
                if (mouseX >= sx && mouseX <= sx + SLOT_WIDTH) {
                    // A slot click with nothing armed is still consumed. After an assignment
                    // attempt the armed mode is cleared even if no packet could be sent.
                    if (this.armedModeId != null) {
                        Player player = Minecraft.getInstance().player;
                        if (player != null) {
                            LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());
                            if (loadout != null) {
                                // The packet carries the loadout index read at click time, so the
                                // mode goes into that loadout's slot.
                                DawnNetwork.sendToServer(new C2SAssignAbilityPacket(
                                    loadout.getCurrentLoadoutIndex(), slot, this.armedModeId));
                            }
                        }
                        this.armedModeId = null;
                    }
                    return true;
                }
            }
        }

        // Side panel clicks: arm a mode for assignment.
        if (this.selectedNodeId != null && mouseX >= this.width - sidePanelWidth()) {
            SkillNode node = SkillNodeRegistry.getNode(this.selectedNodeId);
            Player player = Minecraft.getInstance().player;
            // Mode rows exist only for unlocked nodes, matching renderSidePanel(), which lists
            // unlock requirements instead for locked ones.
            if (node != null && player != null && SkillTreeHelper.isNodeUnlocked(player, node.getId())) {
                int pw = sidePanelWidth() - TOP_MARGIN;
                // Must reproduce the side panel layout exactly. renderSidePanel starts the header
                // at treeTop() + 6, and headerHeight() mirrors renderHeader(), so any spacing
                // change to either method has to be made in both or clicks land on the wrong mode
                // row.
                int startY = treeTop() + 6 + headerHeight(node, pw);
                for (ModeRow row : computeModeRows(node, pw, startY)) {
                    if (mouseY >= row.top() && mouseY <= row.top() + row.height()) {
                        // A click on a passive row is consumed but arms nothing.
                        if (!row.mode().isPassive()) {
                            this.armedModeId = row.mode().getId();
                        }
                        return true;
                    }
                }
            }
        }

        // Tree clicks: select a node, or start dragging the web.
        if (mouseX >= TOP_MARGIN && mouseX <= treeRight()
            && mouseY >= treeTop() && mouseY <= treeBottom()) {
            Player player = Minecraft.getInstance().player;
            if (player != null) {
                Set<String> visible = SkillTreeHelper.getVisibleNodeIds(player);
                Map<String, double[]> positions = computePositions(visible);
                // Hit-testing skips the culling that rendering does. With overlapping nodes, the
                // first match in map iteration order wins.
                for (Map.Entry<String, double[]> entry : positions.entrySet()) {
                    int nx = screenX(entry.getValue()[0]);
                    int ny = screenY(entry.getValue()[1]);
                    int half = NODE_SIZE / 2;
                    if (mouseX >= nx - half && mouseX <= nx + half
                        && mouseY >= ny - half && mouseY <= ny + half) {
                        this.selectedNodeId = entry.getKey();
                        this.armedModeId = null;
                        return true;
                    }
                }
            }
            // A press on empty tree space starts a pan. mouseDragged() then moves the web by the
            // cursor's movement since the last event.
            this.dragging = true;
            this.lastMouseX = mouseX;
            this.lastMouseY = mouseY;
            return true;
        }

        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.dragging && button == 0) {
            // Deltas come from the stored last position, not from dragX/dragY.
            this.panX += mouseX - this.lastMouseX;
            this.panY += mouseY - this.lastMouseY;
            this.lastMouseX = mouseX;
            this.lastMouseY = mouseY;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button released anywhere ends the drag, so a drag never outlives the press.
        this.dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the x position is tested, so scrolling over the dock left of treeRight() also
        // zooms.
        if (mouseX <= this.treeRight()) {
            // Keep the point under the cursor fixed while zooming.
            double worldModelX = (mouseX - this.panX) / this.zoom;
            double worldModelY = (mouseY - treeTop() - this.panY) / this.zoom;
            // Each scroll notch changes zoom by 0.1, clamped to 0.5..2.0.
            this.zoom = Math.max(0.5, Math.min(2.0, this.zoom + scrollY * 0.1));
            this.panX = mouseX - worldModelX * this.zoom;
            this.panY = mouseY - treeTop() - worldModelY * this.zoom;
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private static String formatId(String id) {
        // Splits on '.' and '_', drops empty pieces left by leading or doubled separators, and
        // upper-cases each piece's first character, so "fire_ball.big" gives "Fire Ball Big". An
        // empty id gives an empty string.
        String[] parts = id.split("[._]");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    private static String formatModeId(String modeId) {
        // Drops everything up to and including the first '.', so "node.quick_strike" gives "Quick
        // Strike".
        int dot = modeId.indexOf('.');
        return formatId(dot >= 0 ? modeId.substring(dot + 1) : modeId);
    }
}
