/*
 * An item with default behaviour, built from the given properties.
 */
package net.tallanor.dots.items;

import net.minecraft.world.item.Item;

public class NightmareSpellIconItem extends Item {

    public NightmareSpellIconItem(Item.Properties properties) {
        super(properties);
    }
}
