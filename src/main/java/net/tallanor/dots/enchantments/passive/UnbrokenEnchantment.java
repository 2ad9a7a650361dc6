/*
 * A weapon-only passive that grants Strength while the user's health is at or below 30% of its
 * maximum. canActivate holds the threshold test, and activate checks it again before adding the
 * effect.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class UnbrokenEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Unbroken]";
    private static final String ID = "unbroken";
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
        return "When your health falls to 30% or lower, grants a brief surge of Strength.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.WEAPON);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // The comparison is inclusive. With 20 max health the threshold is 6.0, so health of 6.0
        // qualifies and 6.5 does not.
        return user.getHealth() <= user.getMaxHealth() * 0.3f;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Adds Strength II for 20 ticks (one second) with particles shown. Once health rises above
        // the threshold, calls stop renewing it.
        if (canActivate(user, stack)) {
            // Brief Strength surge on low health
            user.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20, 1, false, true));
        }
    }
}
