package net.tallanor.dots.items;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

/**
 * A blade of solid shadow, formed in the caster's hand by Shadow Manifestation.
 */
public class ShadowSwordItem extends SwordItem {
    public ShadowSwordItem() {
        // 500 is given both in the tier and in the properties. The tier's value is the one the
        // sword takes. Damage and speed come from netherite.
        super(
                new DurabilityTier(Tiers.NETHERITE, 500),
                new Properties()
                        .attributes(SwordItem.createAttributes(Tiers.NETHERITE, 3, -2.4f))
                        .durability(500)
        );
    }
}
