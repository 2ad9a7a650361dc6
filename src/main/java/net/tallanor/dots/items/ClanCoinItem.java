/*
 * Switches a coin stack's model by its size: each server inventory tick maps the stack count to a
 * pile index and stores it as custom model data, so bigger stacks can render as bigger piles.
 */
package net.tallanor.dots.items;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.Level;

public class ClanCoinItem extends Item {
    public ClanCoinItem(Properties properties) { super(properties); }

    /**
     * Thresholds are checked from the top down; a count of 40 fails the 64 test and passes 32,
     * giving index 2, while 1 to 15 give 0.
     */
    private static int pileIndexFor(int count) {
        if (count >= 64) return 3;
        if (count >= 32) return 2;
        if (count >= 16) return 1;
        return 0;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        if (level.isClientSide) return;

        int pileIndex = pileIndexFor(stack.getCount());
        var current = stack.get(DataComponents.CUSTOM_MODEL_DATA);
        int currentIndex = current == null ? 0 : current.value();

        // Index 0 is kept as no component at all, and the stack is written only when the index
        // changes.
        if (currentIndex != pileIndex) {
            if (pileIndex == 0) {
                stack.remove(DataComponents.CUSTOM_MODEL_DATA);
            } else {
                stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(pileIndex));
            }
        }
    }
}
