package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Curios' SlotResult: a stack together with the slot it is (or would be) in. */
public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
