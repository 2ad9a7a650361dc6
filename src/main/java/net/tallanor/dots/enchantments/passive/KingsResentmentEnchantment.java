package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class KingsResentmentEnchantment extends AbstractEnchantment {
    private static final String NAME = "[King's Resentment]";
    private static final String ID = "kings_resentment";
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
        return "Grants near-total resistance to mind damage, but curses you with a constant, flickering pulse of weakness.";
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
        // canActivate here always returns true, so this guard never returns early.
        if (!canActivate(user, stack)) {
            return;
        }

        // Grant a near-total resistance to mind damage
        BonusHelper.addResistance(user, "mind_resistance", 1.0f);
        // Flicker a brief Weakness pulse
        user.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 1, 0, false, true));
    }
}
