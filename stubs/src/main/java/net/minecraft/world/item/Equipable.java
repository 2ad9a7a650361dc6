package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.world.entity.EquipmentSlot;

/** Stand-in for Minecraft's Equipable: an item worn in an equipment slot. */
public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    @Nullable
    static Equipable get(ItemStack stack) {
        return stack.getItem() instanceof Equipable equipable ? equipable : null;
    }
}
