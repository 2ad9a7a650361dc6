/*
 * Declares a charm item memory that passes a label, an id and a number to AbstractItemMemory and
 * lists FLOWER_OF_EVIL as its only default enchantment; everything else is inherited.
 */
package net.tallanor.dots.memories.charms;

import java.util.List;

import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.memories.types.AbstractItemMemory;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;

public class BloodBlossomMemory extends AbstractItemMemory {
    public BloodBlossomMemory() {
        super(new Properties(), "Awakened", "blood_blossom", 2, MemoryType.CHARM);
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        return List.of(
                EnchantmentRegistry.FLOWER_OF_EVIL
        );
    }
}
