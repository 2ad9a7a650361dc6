package net.tallanor.dots.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.tallanor.dots.memories.types.AbstractCurioMemory;
import net.tallanor.dots.memories.types.AbstractItemMemory;
import net.tallanor.dots.memories.types.AbstractWeaponMemory;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SEnchantMemoryPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SorceryComponent;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The enchanting interface: memory enchantments are shown as slots in a web radiating from the held
 * item, each holding at most one enchantment. Discovered enchantments are listed in the sidebar; to
 * enchant, pick an enchantment in the sidebar (it "arms") and then click a slot. The slot count is the
 * item's implanted count, or the memory tier for memory items. With Rune Sense, hovering shows
 * enchantment descriptions.
 */
public class EnchantScreen extends Screen {

    /**
     * Fixed widths and the radius are at a web scale of 1.0. Node width, height and item scale are
     * multiplied by webScale() and then floored so they stay usable on small screens.
     */
    private static final int SIDEBAR_WIDTH = 150;
    private static final int SIDEBAR_ROW_HEIGHT = 20;
    private static final int SIDEBAR_ROWS_PER_PAGE = 8;
    private static final int WEB_ITEM_SCALE = 6;
    private static final double WEB_RADIUS = 100.0;
    private static final int WEB_NODE_WIDTH = 96;
    private static final int WEB_NODE_HEIGHT = 20;

    /**
     * Filled only by refreshDiscovered() in init(). Enchantments discovered while the screen is
     * open appear only after the next init.
     */
    private List<ResourceLocation> discovered = new ArrayList<>();
    private int scrollOffset = 0;
    /**
     * The enchantment currently selected from the sidebar, if any. Un-armed (null) by default; clicking an
     * enchantment row arms it so the next slot click implants it, and clicking the same row again un-arms it.
     */
    private ResourceLocation armedEnchantment = null;
    /** The item snapshot taken on screen init, used for slot rendering so it matches the click handlers. */
    private ItemStack mainHand = ItemStack.EMPTY;
    /**
     * 0 means the held item offers no slots. Both the web and the click handler then skip all slot
     * work.
     */
    private int maxEnchantments = 0;

    public EnchantScreen() {
        super(Component.literal("Enchanting"));
    }

    // Width kept free for the web before the sidebar starts shrinking.
    private static final int MIN_WEB_AREA = 140;

    @Override
    protected void init() {
        // init() runs again on resize, so old widgets are dropped first to avoid duplicate Close
        // buttons.
        clearWidgets();

        addRenderableWidget(Button.builder(Component.literal("✕ Close"), button -> this.onClose())
                .pos(ScreenLayout.clampOrigin(width / 2 - 40, 80, width, 4), height - 30).size(80, 20).build());

        // Snapshot the held item ONCE so render and click handlers operate on the same stack instance.
        Player player = Minecraft.getInstance().player;
        mainHand = player != null ? player.getMainHandItem() : ItemStack.EMPTY;
        // Reset on every init so a stale count from a previously held item never survives.
        maxEnchantments = 0;
        if (!mainHand.isEmpty()) {
            // Account for dynamically implanted slots.
            if (mainHand.has(DawnDataComponents.IMPLANTED_COUNT.get())) {
                // An implanted count takes precedence over the memory tier, even when the item is
                // also a memory.
                maxEnchantments = mainHand.get(DawnDataComponents.IMPLANTED_COUNT.get());
            } else if (MemoryHelper.isMemory(mainHand)) {
                // Read base tier from the memory item, including curios.
                Item item = mainHand.getItem();
                // The first matching type wins, so a class extending two of these bases reads the
                // tier of the earlier check.
                if (item instanceof AbstractArmorMemory am) {
                    maxEnchantments = am.getMemoryTier();
                } else if (item instanceof AbstractWeaponMemory wm) {
                    maxEnchantments = wm.getMemoryTier();
                } else if (item instanceof AbstractCurioMemory cm) {
                    maxEnchantments = cm.getMemoryTier();
                } else if (item instanceof AbstractItemMemory im) {
                    maxEnchantments = im.getMemoryTier();
                }
            }
        }

        refreshDiscovered();
    }

    /** Rebuild the discovered-enchantment list from the live client player data. Called on screen init. */
    private void refreshDiscovered() {
        // Cleared first because init() can run more than once on the same screen instance.
        discovered.clear();
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            SorceryComponent sorcery = player.getData(PlayerDataAttachments.SORCERY.get());
            for (String enchantment : sorcery.getDiscoveredEnchantments()) {
                // Stored names carry no namespace; every discovered entry is assumed to live under
                // "dots".
                discovered.add(ResourceLocation.fromNamespaceAndPath("dots", enchantment));
            }
        }
    }

    // ---- Responsive layout ----------------------------------------------

    private int sidebarWidth() {
        // Gives the web at least MIN_WEB_AREA plus a 10 px gap, and never drops below 60 px. For
        // example, width 250 gives 250 - 140 - 10 = 100, and width 150 gives 60.
        return Math.max(60, Math.min(SIDEBAR_WIDTH, width - MIN_WEB_AREA - 10));
    }

    private int sidebarX() {
        return width - sidebarWidth();
    }

    /** Item-web hub center X (pixels) — the web radiates to the left of the discovered box. */
    private int centerX() {
        // Radius plus half a node is the web's reach from the hub, so the outermost slot boxes
        // stay left of the sidebar.
        int radius = effectiveRadius() + nodeWidth() / 2;
        return ScreenLayout.clampCenter((width - sidebarWidth()) / 2, radius, sidebarX(), 4);
    }

    private int centerY() {
        int desired = height / 2 - 10;
        int min = 60;
        // On screens shorter than 150 px, max equals min and the hub sits at y = 60.
        int max = Math.max(min, height - 90);
        return Math.max(min, Math.min(max, desired));
    }

    /** Scale factor that fits the web into the area left of the sidebar. */
    private double webScale() {
        int availW = sidebarX();
        int availH = height - 70; // room for the title band above and the close button below
        return ScreenLayout.radialScale(WEB_RADIUS, WEB_NODE_WIDTH / 2.0, availW, availH, 20);
    }

    private int effectiveRadius() {
        return (int) Math.round(WEB_RADIUS * webScale());
    }

    private int nodeWidth() {
        return Math.max(40, (int) Math.round(WEB_NODE_WIDTH * webScale()));
    }

    private int nodeHeight() {
        return Math.max(14, (int) Math.round(WEB_NODE_HEIGHT * webScale()));
    }

    /** Scale of the item sprite drawn in the hub. */
    private int itemScale() {
        return Math.max(2, (int) Math.round(WEB_ITEM_SCALE * webScale()));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphicsIn, int mouseX, int mouseY, float partialTicks) {
        this.renderTransparentBackground(guiGraphicsIn);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Called directly because this render never calls super.render, which would otherwise draw
        // the background.
        this.renderBackground(g, mouseX, mouseY, partialTick);

        // Dim band behind the content.
        g.fill(0, 30, width, height - 40, 0x55000000);

        RuneStyle.drawTitle(g, font, "E N C H A N T", centerX(), 18);

        String hoveredTooltip;
        // Web and sidebar are drawn before the widgets so the Close button paints on top of them.
        hoveredTooltip = renderWeb(g, mouseX, mouseY);
        String sidebarTooltip = renderSidebar(g, mouseX, mouseY);

        for (Renderable renderable : this.renderables) {
            renderable.render(g, mouseX, mouseY, partialTick);
        }

        // A hovered slot's tooltip wins over a sidebar tooltip.
        String tooltip = hoveredTooltip != null ? hoveredTooltip : sidebarTooltip;
        if (tooltip != null) {
            g.renderComponentTooltip(font, List.of(Component.literal(tooltip)), mouseX, mouseY);
        }
    }

    // ---- Center web -----------------------------------------------------

    /**
     * Draws the item with slot spokes. Returns a tooltip for a hovered slot, or null. Slot names are
     * always shown; with Rune Sense a filled slot's tooltip is the enchantment's description.
     */
    private String renderWeb(GuiGraphics g, int mouseX, int mouseY) {
        int cx = centerX();
        int cy = centerY();

        if (mainHand.isEmpty()) {
            g.drawCenteredString(font, "No item in hand.", cx, cy, 0xFF8888);
            return null;
        }

        List<ResourceLocation> currentEnchants = EnchantmentHelper.getMemoryEnchantments(mainHand);
        boolean runeSense = net.tallanor.dots.helpers.RuneSenseHelper.hasRuneSense(Minecraft.getInstance().player);

        // Also guarantees nodePosition never divides by a zero count.
        if (maxEnchantments <= 0) {
            g.drawCenteredString(font, mainHand.getHoverName().getString() + " has no implanted slots to fill.", cx, cy, 0xAAAAAA);
            return null;
        }

        // Translucent panel behind the web for contrast against the dim.
        g.fill(cx - 60, cy - 60, cx + 60, cy + 60, 0x33C9A8FF);

        // Spokes drawn first so the slot nodes sit on top of them.
        for (int i = 0; i < maxEnchantments; i++) {
            // Spokes and nodes both use nodePosition with the same count, so each spoke ends at
            // its node's centre.
            double[] pos = nodePosition(cx, cy, i, maxEnchantments);
            // Slots fill in list order, so slot i is filled exactly when the item has more than i
            // enchantments. Enchantments beyond maxEnchantments get no slot.
            boolean filled = i < currentEnchants.size();
            int lineColor = filled ? 0xFF6FE38A : (armedEnchantment != null ? 0xFFD8B8FF : 0xFF8A5A78);
            drawLine(g, cx, cy, (int) pos[0], (int) pos[1], lineColor);
        }

        // Item in the hub.
        int itemScale = itemScale();
        PoseStack pose = g.pose();
        // The push/pop pair keeps the translate and scale from leaking into the text and nodes
        // drawn afterwards.
        pose.pushPose();
        pose.translate(cx, cy, 0.0F);
        pose.scale(itemScale, itemScale, 1.0F);
        // Items render as 16x16, so drawing at -8,-8 centres the sprite on the hub after scaling.
        g.renderItem(mainHand, -8, -8);
        pose.popPose();

        // Item name under the hub, clear of the bottom spokes.
        g.drawCenteredString(font, mainHand.getHoverName(), cx, cy + itemScale * 8 + 6, 0xFFFFFF);

        // Shard reserve readout: current/max implanted slots.
        int infoY = cy + itemScale * 8 + 18;
        net.minecraft.network.chat.MutableComponent shardsLine = Component.literal("Soul Shards: ")
                .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE)
                .append(Component.literal(currentEnchants.size() + " / " + maxEnchantments)
                        .withStyle(net.minecraft.ChatFormatting.WHITE));
        g.drawCenteredString(font, shardsLine, cx, infoY, 0xFFFFFF);

        // Soul Core power bonus from implanted memories.
        float generalBonus = net.tallanor.dots.helpers.BonusHelper.getItemBonus(mainHand, "general_bonus");
        if (generalBonus > 0) {
            net.minecraft.network.chat.MutableComponent powerLine = Component.literal("Soul Core Power: ")
                    .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE)
                    .append(Component.literal("+" + Math.round(generalBonus * 100) + "%")
                            .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE));
            g.drawCenteredString(font, powerLine, cx, infoY + 10, 0xFFFFFF);
        }

        int nodeW = nodeWidth();
        int nodeH = nodeHeight();
        String hoveredTooltip = null;
        for (int i = 0; i < maxEnchantments; i++) {
            boolean filled = i < currentEnchants.size();
            ResourceLocation id = filled ? currentEnchants.get(i) : null;
            AbstractEnchantment enchantment = id != null ? EnchantmentRegistry.get(id) : null;
            // Names are always visible; descriptions only with Rune Sense.
            String name = filled
                    ? (enchantment != null ? enchantment.getName() : id.getPath())
                    : "Empty Slot";

            double[] pos = nodePosition(cx, cy, i, maxEnchantments);
            int nx = (int) pos[0];
            int ny = (int) pos[1];
            int left = nx - nodeW / 2;
            int top = ny - nodeH / 2;
            // Inclusive bounds match the hit test in handleSlotClick, so the highlighted node is
            // the one a click acts on.
            boolean hovered = mouseX >= left && mouseX <= left + nodeW && mouseY >= top && mouseY <= top + nodeH;

            // Slot node: filled slots read as green, empty slots light up while an enchantment is armed.
            int border = filled ? 0xFF6FE38A : (armedEnchantment != null ? (hovered ? 0xFFFFFFFF : 0xFFD8B8FF) : 0xFF8A5A78);
            int fill = filled ? 0xCC1A3320 : 0xE6140A20;
            g.fill(left - 2, top - 2, left + nodeW + 2, top + nodeH + 2, 0x33C9A8FF);
            g.fill(left - 1, top - 1, left + nodeW + 1, top + nodeH + 1, border);
            g.fill(left, top, left + nodeW, top + nodeH, fill);
            g.drawCenteredString(font, name, nx, ny - 4, filled ? 0xAAFFAA : 0x999999);

            if (hovered) {
                if (filled) {
                    hoveredTooltip = (runeSense && enchantment != null)
                            ? enchantment.getDescription()
                            : "Click to remove this enchantment.";
                } else if (armedEnchantment != null) {
                    hoveredTooltip = "Click to implant the armed enchantment here.";
                } else {
                    hoveredTooltip = "Select a discovered enchantment first.";
                }
            }
        }

        return hoveredTooltip;
    }

    /** Screen position of slot {@code index} of {@code count}, evenly spread around the hub. */
    private double[] nodePosition(int cx, int cy, int index, int count) {
        // Screen y grows downward, so -π/2 puts index 0 straight above the hub. With 4 slots the
        // order is top, right, bottom, left.
        double angle = (Math.PI * 2 * index / count) - Math.PI / 2; // first slot at the top
        double radius = effectiveRadius();
        return new double[]{cx + Math.cos(angle) * radius, cy + Math.sin(angle) * radius};
    }

    /** Draws a line by stamping a small 2x2 square at each step. */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Stepping along the longer axis moves at most one pixel per step, so the stamped squares
        // leave no gaps.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        // Equal endpoints would divide by zero below.
        if (steps == 0) {
            return;
        }
        for (int i = 0; i <= steps; i++) {
            // Integer division truncates. From (0,0) to (10,4), step 5 lands at (5,2).
            int x = x1 + dx * i / steps;
            int y = y1 + dy * i / steps;
            g.fill(x - 1, y - 1, x + 1, y + 1, color);
        }
    }

    // ---- Discovered sidebar ---------------------------------------------

    private String renderSidebar(GuiGraphics g, int mouseX, int mouseY) {
        int x = sidebarX();
        int y = 40;
        int w = sidebarWidth() - 10;

        g.fill(x - 2, y - 2, x + w + 2, height - 46, 0x33C9A8FF);
        g.fill(x, y, x + w, height - 48, 0xE6140A20);

        g.drawCenteredString(font, "Discovered", x + w / 2, y + 4, 0xFFD8B8FF);

        // Mark which discovered enchantments are already implanted in the held item.
        List<ResourceLocation> currentEnchants = EnchantmentHelper.getMemoryEnchantments(mainHand);
        boolean runeSense = net.tallanor.dots.helpers.RuneSenseHelper.hasRuneSense(Minecraft.getInstance().player);

        if (discovered.isEmpty()) {
            g.drawWordWrap(font, Component.literal("Study a memory's enchantments first.").withStyle(net.minecraft.ChatFormatting.GRAY), x + 6, y + 20, w - 12, 0xFFFFFF);
            return null;
        }

        String hoveredTooltip = null;
        // Rows are 18 px tall on a 20 px pitch, leaving a 2 px gap that neither highlights nor
        // clicks. handleSidebarClick must use the same geometry.
        int rowY = y + SIDEBAR_ROW_HEIGHT - 2;
        for (int i = 0; i < SIDEBAR_ROWS_PER_PAGE; i++) {
            int index = scrollOffset + i;
            if (index >= discovered.size()) {
                break;
            }

            ResourceLocation id = discovered.get(index);
            AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
            // Names are always shown; descriptions only with Rune Sense.
            String name = enchantment != null ? enchantment.getName() : id.getPath();

            boolean armed = id.equals(armedEnchantment);
            // Matched by id, so the row turns green regardless of which slot holds the
            // enchantment.
            boolean implanted = currentEnchants.contains(id);
            boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= rowY && mouseY <= rowY + SIDEBAR_ROW_HEIGHT - 2;
            if (armed) {
                // Armed-to-implant row: purple tint.
                g.fill(x, rowY, x + w, rowY + SIDEBAR_ROW_HEIGHT - 2, 0x445A3D8A);
            } else if (hovered) {
                // Hover highlight.
                g.fill(x, rowY, x + w, rowY + SIDEBAR_ROW_HEIGHT - 2, 0x22FFFFFF);
            }
            // Enchantments already implanted in the held item read green.
            g.drawString(font, name, x + 4, rowY + 5, implanted ? 0xAAFFAA : 0xFFFFFF, false);

            if (hovered) {
                hoveredTooltip = (runeSense && enchantment != null) ? enchantment.getDescription()
                        : (armed ? "Click to un-arm." : "Click to arm - then click a slot to implant it.");
            }
            rowY += SIDEBAR_ROW_HEIGHT;
        }

        return hoveredTooltip;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll is accepted across the whole strip right of sidebarX(), including the 10 px
        // margin that row clicks ignore.
        if (mouseX >= sidebarX()) {
            if (scrollY > 0 && scrollOffset > 0) {
                scrollOffset--;
                return true;
            }
            // Keeps scrollOffset between 0 and discovered.size() - 8, one row per notch, so the
            // last page is always full.
            if (scrollY < 0 && scrollOffset + SIDEBAR_ROWS_PER_PAGE < discovered.size()) {
                scrollOffset++;
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // The sidebar is tested first, so it takes the click where it overlaps a slot node.
            if (handleSidebarClick(mouseX, mouseY)) {
                return true;
            }

            if (handleSlotClick(mouseX, mouseY)) {
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Arms (or un-arms) the clicked discovered enchantment. Returns true if a row was hit. */
    private boolean handleSidebarClick(double mouseX, double mouseY) {
        int x = sidebarX();
        int y = 40;
        int w = sidebarWidth() - 10;
        // Uses the same x range and width as renderSidebar, so clicks match the drawn rows.
        if (mouseX < x || mouseX > x + w) {
            return false;
        }

        int rowY = y + SIDEBAR_ROW_HEIGHT - 2;
        for (int i = 0; i < SIDEBAR_ROWS_PER_PAGE; i++) {
            int index = scrollOffset + i;
            if (index >= discovered.size()) {
                break;
            }
            if (mouseY >= rowY && mouseY <= rowY + SIDEBAR_ROW_HEIGHT - 2) {
                ResourceLocation id = discovered.get(index);
                // Clicking the already-armed enchantment un-arms it; clicking another arms that one.
                armedEnchantment = id.equals(armedEnchantment) ? null : id;
                return true;
            }
            rowY += SIDEBAR_ROW_HEIGHT;
        }
        return false;
    }

    /** Implants the armed enchantment into a clicked slot, or removes the enchantment already there. */
    private boolean handleSlotClick(double mouseX, double mouseY) {
        // Mirrors the early returns in renderWeb: no slots are drawn, so nothing can be hit.
        if (mainHand.isEmpty() || maxEnchantments <= 0) {
            return false;
        }

        // Work from the same slot-count snapshot the renderer used so click targets line up with the web.
        int cx = centerX();
        int cy = centerY();
        int nodeW = nodeWidth();
        int nodeH = nodeHeight();
        for (int i = 0; i < maxEnchantments; i++) {
            double[] pos = nodePosition(cx, cy, i, maxEnchantments);
            int left = (int) pos[0] - nodeW / 2;
            int top = (int) pos[1] - nodeH / 2;
            if (mouseX >= left && mouseX <= left + nodeW && mouseY >= top && mouseY <= top + nodeH) {
                handleSlotAction(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Slots fill in order, so a filled slot is simply the next index in the enchantment list. Clicking an
     * occupied slot removes it; clicking an empty slot implants the armed enchantment. Reads the current
     * enchantments from the held item on every click.
     */
    private void handleSlotAction(int slotIndex) {
        List<ResourceLocation> currentEnchants = EnchantmentHelper.getMemoryEnchantments(mainHand);
        // The list is read before removing, so the index still refers to the clicked enchantment.
        // Later slots then shift down by one.
        if (slotIndex < currentEnchants.size()) {
            // The held stack is changed locally before the packet is sent, so the web shows the
            // result on the next frame.
            EnchantmentHelper.removeMemoryEnchantment(mainHand, currentEnchants.get(slotIndex));
            DawnNetwork.sendToServer(new C2SEnchantMemoryPacket(false, currentEnchants.get(slotIndex)));
        } else if (armedEnchantment != null) {
            EnchantmentHelper.addMemoryEnchantment(mainHand, armedEnchantment);
            DawnNetwork.sendToServer(new C2SEnchantMemoryPacket(true, armedEnchantment));
            // Cleared after implanting, so each arming implants at most once.
            armedEnchantment = null;
        }
    }

}
