package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;

/** Stand-in for Minecraft's AbstractContainerMenu: the slots a container screen shows. */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }
}
