/*
 * A sword using attributes from the iron tier with damage bonus 1 and speed modifier -1, and a
 * durability of 130 set in both tier and properties.
 */
package net.tallanor.dots.items;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

public class ScrapKnifeItem extends SwordItem {
    public ScrapKnifeItem() {
        super(
                new DurabilityTier(Tiers.IRON, 130),  // base tier (mining, durability)
                new Properties()
                        .attributes(SwordItem.createAttributes(Tiers.IRON, 1, -1f)) // damage + speed modifiers
                        .durability(130) // custom durability
        );
    }
}
