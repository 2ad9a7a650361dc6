/*
 * A weapon-only passive that adds a general bonus of 0.5 to the item stack through BonusHelper on
 * each activate call. canActivate is unconditional, so every call reaches the bonus.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class PerfectJadeEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Perfect Jade]";
    private static final String ID = "perfect_jade";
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
        return "Passively increases the item's general power by 50%.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        // Weapons are the only memory kind accepted.
        return EnumSet.of(MemoryType.WEAPON);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true; // Passive enchantments always active
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (canActivate(user, stack)) {
            // The 0.5f is the 50% that the description names. The bonus is keyed by
            // "general_bonus" and is passed the stack, not the user, so no entity state is touched
            // here.
            BonusHelper.addItemBonus(stack, "general_bonus", 0.5f);
        }
    }
}
