/*
 * An item with default behaviour, limited to one per stack.
 */
package net.tallanor.dots.items;

import net.minecraft.world.item.Item;

public class StructureBoxWandItem extends Item {
    public StructureBoxWandItem() {
        super(new Properties().stacksTo(1));
    }
}
