/*
 * Shows a radial "study" web for the memory item captured from the player's main hand, and lets
 * the player click one of its enchantments to study it. init snapshots the held stack and builds
 * the close button, and render draws the dimmed backdrop, then the web, then the widgets.
 * renderWeb and handleWebClick compute node positions with the same nodePosition and node-size
 * helpers, so the clickable boxes always match the drawn nodes. A click on a node passes through
 * client-side Rune Sense and already-studied checks before a study packet goes to the server.
 */
package net.tallanor.dots.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.RuneSenseHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SStudyMemoryPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SorceryComponent;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class StudyScreen extends Screen {
    /**
     * Base geometry at full size; each value is multiplied by webScale() and then floored by its
     * accessor.
     */
    private static final int WEB_ITEM_SCALE = 6;
    private static final double WEB_RADIUS = 110.0;
    private static final int WEB_NODE_WIDTH = 100;
    private static final int WEB_NODE_HEIGHT = 20;

    /**
     * Snapshot of the held stack taken in init; rendering and clicks both use this copy rather
     * than re-reading the hand every frame.
     */
    private ItemStack mainHand = ItemStack.EMPTY;

    /**
     * Guards the page-turn sound so it plays only on the first init and not on every re-init after
     * a resize.
     */
    private boolean openSoundPlayed = false;

    public StudyScreen() {
        super(Component.literal("Study"));
    }

    @Override
    protected void init() {
        if (!openSoundPlayed) {
            openSoundPlayed = true;
            net.minecraft.client.Minecraft.getInstance().getSoundManager().play(
                    net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                            SoundEvents.BOOK_PAGE_TURN, 1.0f));
        }

        this.clearWidgets();
        // Button x goes through ScreenLayout.clampOrigin with the button's 80-pixel width, and its
        // y is pinned 30 pixels above the bottom edge.
        this.addRenderableWidget(Button.builder(Component.literal("✕ Close"), b -> this.onClose())
                .pos(ScreenLayout.clampOrigin(this.width / 2 - 40, 80, this.width, 4), this.height - 30).size(80, 20).build());

        Player player = Minecraft.getInstance().player;
        this.mainHand = player != null ? player.getMainHandItem() : ItemStack.EMPTY;
    }

    private int centerY() {
        // Clamp the web's center so a tightly-scaled GUI can't push it off either edge.
        int desired = this.height / 2 - 10;
        int min = 60;
        // Taking the max with min keeps max >= min on very short screens, so the clamp below never
        // inverts.
        int max = Math.max(min, this.height - 90);
        return Math.max(min, Math.min(max, desired));
    }

    // --- Responsive web geometry: the radial layout shrinks together when the GUI
    //     scale makes the screen short, so the ring and nodes never overflow the window. ---

    /** Scale factor for the whole web: shrinks radius, node size and item size together. */
    private double webScale() {
        // The vertical space passed in is the screen height less 70 pixels, which leaves room for
        // the title band and the close button.
        return ScreenLayout.radialScale(WEB_RADIUS, 50.0, this.width, this.height - 70, 20);
    }

    private int effectiveRadius() {
        // Example: a scale of 0.5 gives a radius of round(110 * 0.5) = 55.
        return (int) Math.round(WEB_RADIUS * webScale());
    }

    private int nodeWidth() {
        // Floored at 40 so a short enchantment name still has some width; a scale of 0.3 would
        // otherwise give 30.
        return Math.max(40, (int) Math.round(WEB_NODE_WIDTH * webScale()));
    }

    private int nodeHeight() {
        return Math.max(14, (int) Math.round(WEB_NODE_HEIGHT * webScale()));
    }

    private int itemScale() {
        // Item scale never drops below 2, so the central item stays at least twice its normal
        // 16-pixel size.
        return Math.max(2, (int) Math.round(WEB_ITEM_SCALE * webScale()));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(guiGraphics);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        renderWeb(guiGraphics, mouseX, mouseY);
        for (Renderable renderable : this.renderables) {
            renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    private void renderWeb(GuiGraphics g, int mouseX, int mouseY) {
        // Dark band between the title area and the bottom button strip; everything else in the web
        // draws on top of it.
        g.fill(0, 30, this.width, this.height - 40, 0x55000000);
        RuneStyle.drawTitle(g, this.font, "S T U D Y", this.width / 2, 18);

        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        // mainHand is the init-time snapshot, so swapping items while the screen is open only
        // takes effect after a re-init.
        if (mainHand.isEmpty() || !MemoryHelper.isMemory(mainHand)) {
            g.drawCenteredString(this.font, "Hold a memory in your hand to study it.",
                    this.width / 2, this.height / 2, 0xAAAAAA);
            return;
        }

        List<ResourceLocation> enchantIds = EnchantmentHelper.getMemoryEnchantments(mainHand);
        if (enchantIds.isEmpty()) {
            g.drawCenteredString(this.font,
                    mainHand.getHoverName().getString() + " has no enchantments to study.",
                    this.width / 2, this.height / 2, 0xAAAAAA);
            return;
        }

        boolean runeSense = RuneSenseHelper.hasRuneSense(player);
        SorceryComponent sorcery = player.getData(PlayerDataAttachments.SORCERY.get());
        int cx = this.width / 2;
        int cy = centerY();
        int count = enchantIds.size();

        // Rune panel behind the item and web.
        int panelHalf = 60;
        // Fixed 120-pixel square; unlike the nodes and ring it does not shrink with webScale.
        g.fill(cx - panelHalf, cy - panelHalf, cx + panelHalf, cy + panelHalf, 0x33C9A8FF);

        // Draw connecting lines from center first, so nodes render over them.
        for (int i = 0; i < count; i++) {
            double[] pos = nodePosition(cx, cy, i, count);
            boolean studied = isStudied(sorcery, enchantIds.get(i));
            // Without Rune Sense every line gets the muted colour whether studied or not; with it,
            // studied lines are green and the rest lavender.
            int lineColor = !runeSense ? 0xFF8A5A78 : studied ? 0xFF6FE38A : 0xFFD8B8FF;
            drawLine(g, cx, cy, (int) pos[0], (int) pos[1], lineColor);
        }

        // Center item (drawn large).
        int itemScale = itemScale();
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(cx, cy, 0);
        pose.scale(itemScale, itemScale, 1);
        // With the pose scaled, the -8,-8 offset centres the 16-pixel item on (cx, cy).
        g.renderItem(mainHand, -8, -8);
        pose.popPose();

        // The label sits just under the scaled item: itemScale * 8 is half its scaled height, plus
        // a 6-pixel gap.
        g.drawCenteredString(this.font, mainHand.getHoverName(), cx, cy + itemScale * 8 + 6, 0xFFFFFF);

        int nodeW = nodeWidth();
        int nodeH = nodeHeight();
        String hoveredTooltip = null;

        for (int i = 0; i < count; i++) {
            ResourceLocation id = enchantIds.get(i);
            AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
            // Falls back to the id's path when the id has no registry entry.
            String name = enchantment != null ? enchantment.getName() : id.getPath();
            boolean studied = isStudied(sorcery, id);

            double[] pos = nodePosition(cx, cy, i, count);
            int nx = (int) pos[0];
            int ny = (int) pos[1];
            int left = nx - nodeW / 2;
            int top = ny - nodeH / 2;

            // The bounds are inclusive on all four sides; handleWebClick uses the same test, so a
            // hovered node is exactly a clickable one.
            boolean hovered = mouseX >= left && mouseX <= left + nodeW
                    && mouseY >= top && mouseY <= top + nodeH;

            int border = !runeSense ? 0xFF8A5A78 : studied ? 0xFF6FE38A : hovered ? 0xFFFFFFFF : 0xFFD8B8FF;
            int fill = studied ? 0xCC1A3320 : 0xE6140A20;

            g.fill(left - 2, top - 2, left + nodeW + 2, top + nodeH + 2, 0x33C9A8FF); // glow
            g.fill(left - 1, top - 1, left + nodeW + 1, top + nodeH + 1, border); // border
            g.fill(left, top, left + nodeW, top + nodeH, fill); // fill

            g.drawCenteredString(this.font, name, nx, ny - 4, studied ? 0xAAFFAA : 0xFFFFFF);

            // Only one tooltip is kept; if nodes overlap, the last hovered node in list order
            // wins.
            if (hovered) {
                if (!runeSense) {
                    hoveredTooltip = "Requires Rune Sense to study.";
                } else if (studied) {
                    hoveredTooltip = enchantment != null ? enchantment.getDescription() : "Already studied.";
                } else {
                    hoveredTooltip = "Click to study.";
                }
            }
        }

        if (hoveredTooltip != null) {
            // Drawn after the loop so the tooltip appears above every node.
            g.renderComponentTooltip(this.font, List.of(Component.literal(hoveredTooltip)), mouseX, mouseY);
        }
    }

    private double[] nodePosition(int cx, int cy, int index, int count) {
        // Index 0 lands straight above the centre because screen y grows downward; with 4 nodes
        // they fall at top, right, bottom and left. count is never zero here because both callers
        // return on an empty list.
        double angle = (2 * Math.PI * index / count) - Math.PI / 2; // start at top
        double r = effectiveRadius();
        return new double[]{cx + Math.cos(angle) * r, cy + Math.sin(angle) * r};
    }

    private boolean isStudied(SorceryComponent sorcery, ResourceLocation enchantmentId) {
        // With no component, or an id that has no registry entry, the enchantment counts as
        // unstudied.
        if (sorcery == null) return false;
        AbstractEnchantment enchantment = EnchantmentRegistry.get(enchantmentId);
        return enchantment != null && sorcery.hasDiscoveredEnchantment(enchantment);
    }

    /**
     * Plots a line by stepping along the longer axis and filling a 2x2 square at each step.
     */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        // Identical endpoints have nothing to draw and would otherwise divide by zero below.
        if (steps == 0) {
            return;
        }
        for (int i = 0; i <= steps; i++) {
            // Integer division rounds toward zero; from (0,0) to (4,2) there are 4 steps, giving
            // (0,0),(1,0),(2,1),(3,1),(4,2).
            int x = x1 + dx * i / steps;
            int y = y1 + dy * i / steps;
            g.fill(x - 1, y - 1, x + 1, y + 1, color);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The web is tested before widgets for left clicks only, so a node over the close button
        // would take the click.
        if (button == 0 && handleWebClick(mouseX, mouseY)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean handleWebClick(double mouseX, double mouseY) {
        if (mainHand.isEmpty() || !MemoryHelper.isMemory(mainHand)) {
            return false;
        }

        List<ResourceLocation> enchantIds = EnchantmentHelper.getMemoryEnchantments(mainHand);
        int count = enchantIds.size();
        if (count == 0) {
            return false;
        }

        int cx = this.width / 2;
        int cy = centerY();
        int nodeW = nodeWidth();
        int nodeH = nodeHeight();

        for (int i = 0; i < count; i++) {
            double[] pos = nodePosition(cx, cy, i, count);
            // Positions are truncated to int exactly as in renderWeb so that both hit boxes agree
            // pixel for pixel.
            int left = (int) pos[0] - nodeW / 2;
            int top = (int) pos[1] - nodeH / 2;
            if (mouseX >= left && mouseX <= left + nodeW && mouseY >= top && mouseY <= top + nodeH) {
                handleStudyClick(enchantIds.get(i));
                return true;
            }
        }
        return false;
    }

    private void handleStudyClick(ResourceLocation enchantmentId) {
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        // These client-side checks only decide whether to send; they give feedback without a round
        // trip.
        if (!RuneSenseHelper.hasRuneSense(player)) {
            player.displayClientMessage(
                    Component.literal("You lack the Rune Sense to study this enchantment.")
                            .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            return;
        }

        SorceryComponent sorcery = player.getData(PlayerDataAttachments.SORCERY.get());
        if (isStudied(sorcery, enchantmentId)) {
            player.displayClientMessage(
                    Component.literal("You already understand this working.")
                            .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            return;
        }

        // The sound plays right after sending, without waiting for the server's reply.
        DawnNetwork.sendToServer(new C2SStudyMemoryPacket(mainHand, enchantmentId));
        player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
    }
}
