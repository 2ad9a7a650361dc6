package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's Inventory: a player's 36 item slots, 4 armour slots, off hand and selected hotbar slot. */
public class Inventory implements Container {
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

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack stack : list) {
                if (!stack.isEmpty()) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int index) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index < list.size()) return list.get(index);
            index -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index < list.size()) return ContainerHelper.removeItem(list, index, count);
            index -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index < list.size()) return ContainerHelper.takeItem(list, index);
            index -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index < list.size()) {
                list.set(index, stack);
                return;
            }
            index -= list.size();
        }
    }

    /**
     * Merges into the 36 main slots in index order only; Minecraft's tops up the selected slot and
     * the off hand first, sets a pop time on new stacks and lets creative players absorb what does
     * not fit.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int initial = stack.getCount();
        int maxStack = stack.getMaxStackSize();
        for (int i = 0; i < items.size() && !stack.isEmpty() && stack.isStackable(); i++) {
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
        return stack.getCount() < initial;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    @Override
    public boolean stillValid(Player player) {
        return !this.player.isRemoved() && player.distanceToSqr(this.player) <= 64.0;
    }

    public ListTag save(ListTag list) {
        for (int i = 0; i < items.size(); i++) saveSlot(list, i, items.get(i));
        for (int i = 0; i < armor.size(); i++) saveSlot(list, i + 100, armor.get(i));
        for (int i = 0; i < offhand.size(); i++) saveSlot(list, i + 150, offhand.get(i));
        return list;
    }

    private void saveSlot(ListTag list, int slot, ItemStack stack) {
        if (stack.isEmpty()) return;
        CompoundTag tag = (CompoundTag) stack.save(player.registryAccess());
        tag.putByte("Slot", (byte) slot);
        list.add(tag);
    }

    public void load(ListTag list) {
        items.clear();
        armor.clear();
        offhand.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parse(player.registryAccess(), tag).orElse(ItemStack.EMPTY);
            if (slot < items.size()) {
                items.set(slot, stack);
            } else if (slot >= 100 && slot < armor.size() + 100) {
                armor.set(slot - 100, stack);
            } else if (slot >= 150 && slot < offhand.size() + 150) {
                offhand.set(slot - 150, stack);
            }
        }
    }

    // on death every carried stack is dropped around the player (the keepInventory game rule is not stood in for)
    public void dropAll() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isEmpty()) {
                    player.drop(list.get(i), true, false);
                    list.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    // each carried stack is ticked in its slot, as Player.aiStep has the game do
    public void tick() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isEmpty()) list.get(i).inventoryTick(player.level(), player, i, selected == i);
            }
        }
    }

    @Override
    public void setChanged() {
        timesChanged++;
    }

    public int getTimesChanged() {
        return timesChanged;
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) list.clear();
    }
}
