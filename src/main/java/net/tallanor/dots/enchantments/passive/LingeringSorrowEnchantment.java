/*
 * Declares an ammo-only passive enchantment whose activate call has no effect. What it adds is its
 * id, name and description, plus the public EXTENDED_MAX_SHOTS count of 5.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LingeringSorrowEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Lingering Sorrow]";
    private static final String ID = "lingering_sorrow";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    // When equipped on an ammo memory, the charge of that memory persists for 5
    // shots before it must be re-summoned.
    public static final int EXTENDED_MAX_SHOTS = 5;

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
        return "The memory refuses to fade, lingering for 5 shots before it must be summoned anew.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        // AMMO is the only memory kind it accepts, which matches the shot count it exposes.
        return EnumSet.of(MemoryType.AMMO);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // Always true, but with activate empty the result has no effect within this class.
        return true;
    }

    /**
     * Left empty, so repeated calls change nothing on the user or the stack.
     */
    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Passive enchantment
    }
}
