package net.tallanor.dots.items;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/**
 * A tier with its own durability and everything else from {@code base}: a tiered item takes its
 * durability from its tier, over any durability its properties give.
 */
public record DurabilityTier(Tier base, int uses) implements Tier {
    /**
     * Only the durability differs from base. Every other value is read from base on each call.
     */
    @Override public int getUses() { return uses; }
    @Override public float getSpeed() { return base.getSpeed(); }
    @Override public float getAttackDamageBonus() { return base.getAttackDamageBonus(); }
    @Override public TagKey<Block> getIncorrectBlocksForDrops() { return base.getIncorrectBlocksForDrops(); }
    @Override public int getEnchantmentValue() { return base.getEnchantmentValue(); }
    @Override public Ingredient getRepairIngredient() { return base.getRepairIngredient(); }
}
