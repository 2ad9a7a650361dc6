/*
 * Defines a passive enchantment for weapon, armor and tool items that records a 0.3
 * "durability_bonus" on the item stack itself through BonusHelper.addItemBonus. activate applies
 * the bonus directly without consulting canActivate, which returns true anyway. The user argument
 * is not read.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * [Enhanced Durability] — Passively increases the item's durability by 30%.
 * <p>
 * Types: WEAPON, ARMOR, TOOL.
 * <br>
 * Applies bonus "durability_bonus" (+30%).
 */
public class EnhancedDurabilityEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Enhanced Durability]";
    private static final String ID = "enhanced_durability";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return "Passively increases the item's durability by 30%.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.WEAPON, MemoryType.ARMOR, MemoryType.TOOL);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // The bonus is keyed to the stack, not the wearer. The 0.3f is the fraction behind the 30%
        // in the description.
        BonusHelper.addItemBonus(stack, "durability_bonus", 0.3f);
    }
}
