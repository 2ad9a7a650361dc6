/*
 * Declares an ammo-only passive enchantment whose activate call has no effect. What it contributes
 * is the public BONUS_DAMAGE of 4.0, alongside its id, name and description.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class PartingBlowEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Parting Blow]";
    private static final String ID = "parting_blow";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    // Bonus damage carried by the next shot.
    public static final double BONUS_DAMAGE = 4.0;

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
        return "The next shot lands with a final, grievous weight - spent the instant it's loosed.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        // AMMO is the only memory kind it applies to.
        return EnumSet.of(MemoryType.AMMO);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // Always true, and the empty activate does not use the result.
        return true;
    }

    /**
     * Does nothing, so repeated activation neither applies nor uses up the bonus here.
     */
    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Passive enchantment
    }
}
