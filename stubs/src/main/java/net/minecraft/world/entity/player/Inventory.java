package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's Inventory: a player's 36 item slots, 4 armour slots, off hand and selected hotbar slot. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public static boolean isHotbarSlot(int index) {
        return index >= 0 && index < 9;
    }

    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    public ItemStack getItem(int index) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index < list.size()) return list.get(index);
            index -= list.size();
        }
        return ItemStack.EMPTY;
    }

    public void setItem(int index, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index < list.size()) {
                list.set(index, stack);
                return;
            }
            index -= list.size();
        }
    }

    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // item max stack sizes are not stood in for: damageable items take 1 per slot, others the game's default of 64
        int maxStack = stack.isDamageableItem() ? 1 : 64;
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack existing = items.get(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < maxStack) {
                int moved = Math.min(stack.getCount(), maxStack - existing.getCount());
                existing.setCount(existing.getCount() + moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), maxStack);
                ItemStack placed = stack.copy();
                placed.setCount(moved);
                items.set(i, placed);
                stack.shrink(moved);
            }
        }
        setChanged();
        return stack.isEmpty();
    }

    public void setChanged() {
        timesChanged++;
    }

    public int getTimesChanged() {
        return timesChanged;
    }

    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) list.clear();
    }
}
