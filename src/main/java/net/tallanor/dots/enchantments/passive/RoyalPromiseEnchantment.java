/*
 * While the user is in water, rain or a bubble column, grants Dolphin's Grace, Water Breathing and
 * Strength at level I, for armor, garment and charm memories. canActivate decides the condition,
 * and activate checks it again before adding the three effects.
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

public class RoyalPromiseEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Royal Promise]";
    private static final String ID = "royal_promise";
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
        return "While submerged in water, grants swiftness, water breathing, and strength.";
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
        // isInWaterRainOrBubble already covers standing in water and also returns true in rain and
        // in bubble columns, so the effects apply in the rain as well.
        return user.isInWater() || user.isInWaterRainOrBubble();
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (!canActivate(user, stack)) {
            return;
        }

        // Each effect lasts one tick with particles shown, so it stays only while activate keeps
        // running and lapses soon after the condition fails.
        user.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 1, 0, false, true));
        user.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 1, 0, false, true));
        user.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 1, 0, false, true));
    }
}
