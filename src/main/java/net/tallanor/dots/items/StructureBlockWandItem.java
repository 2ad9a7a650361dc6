/*
 * An item with default behaviour that stacks one to a slot.
 */
package net.tallanor.dots.items;

import net.minecraft.world.item.Item;

public class StructureBlockWandItem extends Item {
    public StructureBlockWandItem() {
        super(new Properties().stacksTo(1));
    }
}
