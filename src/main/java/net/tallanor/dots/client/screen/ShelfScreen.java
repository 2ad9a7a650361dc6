package net.tallanor.dots.client.screen;

import net.tallanor.dots.blocks.menus.ShelfMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The shelf's container screen: the shelf's slots above the player's inventory and hotbar, on a
 * dark glass panel with a gold border. The panel is sized from the menu's own slot layout (the
 * hotbar sits 24 px above the bottom edge, as in every vanilla container), and every slot gets
 * a frame where the menu placed it.
 */
public class ShelfScreen extends AbstractContainerScreen<ShelfMenu> {
    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;
    private static final int PANEL_BG = 0xE614110A;
    private static final int SLOT_BG = 0xFF0C0A06;
    private static final int SLOT_EDGE = 0xFF3A3020;

    /** Distance from the top of the hotbar row to the panel's bottom edge. */
    private static final int HOTBAR_TO_BOTTOM = 24;
    /** Distance from the player inventory label to the panel's bottom edge, as vanilla lays it out. */
    private static final int INVENTORY_LABEL_TO_BOTTOM = 94;

    public ShelfScreen(ShelfMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        int lowestSlotY = -1;
        for (Slot slot : this.menu.slots) {
            lowestSlotY = Math.max(lowestSlotY, slot.y);
        }
        if (lowestSlotY >= 0) {
            this.imageHeight = lowestSlotY + HOTBAR_TO_BOTTOM;
            this.inventoryLabelY = this.imageHeight - INVENTORY_LABEL_TO_BOTTOM;
        }
        super.init(); // centres leftPos/topPos on the updated image size
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        int w = this.imageWidth;
        int h = this.imageHeight;
        g.fill(x - 3, y - 3, x + w + 3, y + h + 3, 0x22C9A227); // outer glow (translucent gold)
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, GOLD_DIM);    // gold border
        g.fill(x, y, x + w, y + h, PANEL_BG);                    // dark glass fill

        for (Slot slot : this.menu.slots) {
            int sx = x + slot.x;
            int sy = y + slot.y;
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, SLOT_EDGE);
            g.fill(sx, sy, sx + 16, sy + 16, SLOT_BG);
        }
    }

    /** The vanilla labels in gold and light grey, readable on the dark panel. */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, GOLD_BRIGHT, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xBBBBBB, false);
    }
}
