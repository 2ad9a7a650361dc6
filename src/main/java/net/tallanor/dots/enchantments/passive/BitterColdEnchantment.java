/*
 * Defines a passive enchantment for armor, garment and charm items. On each activation it adds a
 * 0.3 "ice_resistance" bonus to the wearer through BonusHelper.addResistance. The getters return
 * fixed constants for identity, display name, description and applicable memory types. canActivate
 * returns true, so the guard in activate never blocks and the bonus is applied on every call.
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
 * [Bitter Cold] — Passively grants 30% resistance to cold/frozen damage.
 * <p>
 * Types: ARMOR, GARMENT, CHARM.
 * <br>
 * Bonus option: "ice_resistance" (+30%).
 */
public class BitterColdEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Bitter Cold]";
    private static final String ID = "bitter_cold";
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
        return "Provides the wearer with moderate resistance to cold.";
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
            // The 0.3f is the fraction behind the 30% in the class comment, and the key string is
            // what ties this bonus to ice damage.
            BonusHelper.addResistance(user, "ice_resistance", 0.3f);
        }
    }
}
