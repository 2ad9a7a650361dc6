/*
 * Defines a passive enchantment for weapon and charm items that adds a 0.6 "bleed_bonus" to the
 * wearer's damage bonuses on each activation through BonusHelper.addPlayerDamageBonus. canActivate
 * returns true, so the guard never blocks. The getters return fixed identity and description
 * constants.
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
 * [Flower of Evil] — Passively increases bleed damage dealt by 60%.
 * <p>
 * Types: WEAPON, CHARM.
 * <br>
 * Applies player bonus "bleed_bonus" +60%.
 */
public class FlowerOfEvilEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Flower of Evil]";
    private static final String ID = "flower_of_evil";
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
        return "Passively increases bleed damage dealt by 60%.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.WEAPON, MemoryType.CHARM);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (canActivate(user, stack)) {
            // This goes through the damage-bonus path rather than resistance or item bonuses. The
            // 0.6f is the 60% increase to bleed damage dealt.
            BonusHelper.addPlayerDamageBonus(user, "bleed_bonus", 0.6f);
        }
    }
}
