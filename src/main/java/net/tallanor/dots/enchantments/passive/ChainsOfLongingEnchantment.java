/*
 * Defines a passive enchantment for armor and garment items that adds a 0.5 "mind_resistance"
 * bonus to the wearer on each activation via BonusHelper.addResistance. canActivate returns true,
 * so the guard in activate never blocks. The getters return fixed constants that identify and
 * describe the enchantment.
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
 * [Chains of Longing] — Passively reduces mind damage by 50%.
 * <p>
 * Types: ARMOR, GARMENT.
 * <br>
 * Applies "mind_resistance" +50%.
 */
public class ChainsOfLongingEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Chains of Longing]";
    private static final String ID = "chains_of_longing";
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
        return "Provides the wearer with high protection against mind attacks.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.ARMOR, MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (canActivate(user, stack)) {
            // This is the same key that Doubtless writes with 0.1f, so wearing both sends two
            // values to the one resistance.
            BonusHelper.addResistance(user, "mind_resistance", 0.5f);
        }
    }
}
