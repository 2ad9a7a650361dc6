/*
 * For armor, garment and charm memories, activate gives the user a fire resistance of 0.3 through
 * BonusHelper on every call. There is no condition, because canActivate always returns true. The
 * value goes to the entity rather than the stack, and no side or entity-type check is made.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ScorchingHeatEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Scorching Heat]";
    private static final String ID = "scorching_heat";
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
        return "Provides the wearer with moderate resistance to fire.";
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
        return true; // Passive enchantments always active
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // This guard never returns early, because canActivate is unconditional.
        if (!canActivate(user, stack)) {
            return;
        }

        // Grant moderate fire resistance while worn
        BonusHelper.addResistance(user, "fire_resistance", 0.3f);
    }
}
