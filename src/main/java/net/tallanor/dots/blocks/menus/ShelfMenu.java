/*
 * Builds a menu with the shelf's slots at indices 0 to 2, the player's main inventory at 3 to 29
 * and the hotbar at 30 to 38. On the server it wraps the ShelfBlockEntity itself. On the client it
 * wraps an empty SimpleContainer of the same size, whose slots the menu sync fills. The startOpen
 * call in the constructor is paired with stopOpen in removed, and for a shelf entity this drives
 * its viewer count and open and close sounds. Shift-click moves stacks between the shelf range and
 * the player range.
 */
package net.tallanor.dots.blocks.menus;

import net.tallanor.dots.blocks.entity.ShelfBlockEntity;
import net.tallanor.dots.registry.DawnMenuRegistry;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The shelf's menu, laid out like the hopper's: the shelf's row of slots centred at the top
 * (x 62, y 20), the player's inventory below it (y 51) and the hotbar at y 109.
 */
public class ShelfMenu extends AbstractContainerMenu {

    private static final int SHELF_X = 62;
    private static final int SHELF_Y = 20;
    private static final int INVENTORY_X = 8;
    private static final int INVENTORY_Y = 51;
    private static final int HOTBAR_Y = 109;
    private static final int SLOT_SIZE = 18;

    private final Container shelf;

    /** Client side: the contents arrive from the server. */
    public ShelfMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainer(ShelfBlockEntity.SIZE));
    }

    public ShelfMenu(int containerId, Inventory playerInventory, Container shelf) {
        super(DawnMenuRegistry.SHELF.get(), containerId);
        // This throws if the container has fewer than SIZE slots, before any slot is bound to it.
        checkContainerSize(shelf, ShelfBlockEntity.SIZE);
        this.shelf = shelf;
        shelf.startOpen(playerInventory.player);

        for (int slot = 0; slot < ShelfBlockEntity.SIZE; slot++) {
            // Slots sit 18 pixels apart, so slot 2 lands at x 62 + 36 = 98.
            addSlot(new Slot(shelf, slot, SHELF_X + slot * SLOT_SIZE, SHELF_Y));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 are the main rows, laid out row by row: row 1, column
                // 0 is index 18, drawn at x 8, y 69.
                addSlot(new Slot(playerInventory, column + row * 9 + 9,
                        INVENTORY_X + column * SLOT_SIZE, INVENTORY_Y + row * SLOT_SIZE));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Inventory indices 0 to 8 are the hotbar, so column n is index n.
            addSlot(new Slot(playerInventory, column, INVENTORY_X + column * SLOT_SIZE, HOTBAR_Y));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // The shelf container decides whether the player may keep using it, and a false result
        // closes the menu.
        return shelf.stillValid(player);
    }

    /** Shift-click moves between the shelf and the player's inventory. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        // A stack from the shelf goes to menu slots 3 to 38 from the end, filling the hotbar
        // first. A stack from the player goes into shelf slots 0 to 2 in order.
        if (index < ShelfBlockEntity.SIZE) {
            if (!moveItemStackTo(stack, ShelfBlockEntity.SIZE, slots.size(), true)) {
                // Returning EMPTY when nothing moved tells the caller to stop repeating the quick
                // move.
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, ShelfBlockEntity.SIZE, false)) {
            return ItemStack.EMPTY;
        }
        // Emptying the slot or marking it changed reaches the container's setChanged, which for a
        // shelf entity plays the sound and syncs the shelf.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // The copy is taken before the move, so the caller receives the stack as it was.
        return moved;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // This closes the count opened in the constructor, after the base class has handled the
        // carried stack.
        shelf.stopOpen(player);
    }
}
