/*
 * Defines a weapon memory with the same durability and attack arguments as MidnightShardMemory but
 * a different label, number and id, and five default enchantments.
 */
package net.tallanor.dots.memories.weapons;

import java.util.List;

import net.tallanor.dots.items.DurabilityTier;
import net.tallanor.dots.memories.types.AbstractWeaponMemory;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class SinOfSolaceMemory extends AbstractWeaponMemory {

    public SinOfSolaceMemory() {
        super(new DurabilityTier(Tiers.DIAMOND, 250),5, -2.4F,new Item.Properties().durability(250),"Transcendent", 5, "sin_of_solace");
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        // List.of returns an unmodifiable list, so callers of getDefaultEnchantments cannot add to
        // or remove from it.
        return List.of(EnchantmentRegistry.SINISTER_WHISPER,
                EnchantmentRegistry.PERFECT_JADE,
                EnchantmentRegistry.HIDEOUS_TRUTH,
                EnchantmentRegistry.OMEN_OF_DREAD,
                EnchantmentRegistry.CURSED);
    }
}
