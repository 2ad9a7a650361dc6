/*
 * Defines a passive enchantment for armor, garment and charm items that adds a 0.1
 * "mind_resistance" bonus to the wearer on each activation through BonusHelper.addResistance.
 * canActivate returns true, so the guard in activate never blocks. The getters return fixed
 * identity and description constants.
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
 * [Doubtless] — Passively reduces mind damage by 10%.
 * <p>
 * Types: ARMOR, GARMENT, CHARM.
 * <br>
 * Applies "mind_resistance" +10%.
 */
public class DoubtlessEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Doubtless]";
    private static final String ID = "doubtless";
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
        return "Passively grants 10% resistance to mind damage.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.ARMOR, MemoryType.GARMENT, MemoryType.CHARM);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (canActivate(user, stack)) {
            // The 0.1f is one fifth of the 0.5f that Chains of Longing writes to the same key.
            BonusHelper.addResistance(user, "mind_resistance", 0.1f);
        }
    }
}
