package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's SlotAccess: reads and writes one item slot. */
public interface SlotAccess {
    ItemStack get();

    boolean set(ItemStack stack);
}
