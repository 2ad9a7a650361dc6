/*
 * Defines a passive enchantment for armor and garment items that keeps the wearer under Slow
 * Falling. Each activation gives the wearer a fresh 20-tick Slow Falling effect. canActivate
 * returns true, so every call reapplies it. The getters return fixed identity and description
 * constants.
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

/**
 * [Glide] — Lets the wearer glide down softly from heights.
 * <p>
 * Types: ARMOR, GARMENT.
 * <br>
 * Continuously applies {@link net.minecraft.world.effect.MobEffects#SLOW_FALLING}
 * to prevent fall damage and soft glide.
 */
public class GlideEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Glide]";
    private static final String ID = "glide";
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
        return "Allows one to levitate slightly above the ground and glide down softly from any height.";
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
            // A 20-tick Slow Falling at amplifier 0 is reapplied on each activation, so while
            // activate keeps running before it expires, the effect does not lapse. Once calls
            // stop, it lasts at most 20 more ticks. The last two flags mark it ambient and hide
            // its particles.
            user.addEffect(
                new MobEffectInstance(MobEffects.SLOW_FALLING, 20, 0, true, false)
            );
        }
    }
}
