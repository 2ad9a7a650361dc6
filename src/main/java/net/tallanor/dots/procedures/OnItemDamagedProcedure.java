/*
 * Spends extra durability stored on an item stack before the regular durability. When the extra
 * covers the whole hit it absorbs the damage and cancels the event; otherwise it uses all of the
 * extra and passes the remainder on.
 */
package net.tallanor.dots.procedures;

import net.tallanor.dots.events.ItemDamagedEvent;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.world.item.ItemStack;

public class OnItemDamagedProcedure {

    public static void onItemDamaged(ItemDamagedEvent event) {
        ItemStack stack = event.getItemStack();
        int amount = event.getDamageAmount();

        int extra = stack.getOrDefault(DawnDataComponents.EXTRA_DURABILITY.get(), 0);
        // Stacks without the component read as 0 and are left untouched, so the event continues
        // with its original amount.
        if (extra > 0) {
            // For example, extra 5 against damage 3 leaves 2 and cancels the event. Extra 2
            // against damage 5 leaves 0 and passes 3 on.
            if (extra >= amount) {
                // Fully absorbed
                stack.set(DawnDataComponents.EXTRA_DURABILITY.get(), extra - amount);
                event.setCancelled(true);
            } else {
                // Consume all extra, apply remainder to regular durability
                stack.set(DawnDataComponents.EXTRA_DURABILITY.get(), 0);
                event.setDamageAmount(amount - extra);
            }
        }
    }
}
