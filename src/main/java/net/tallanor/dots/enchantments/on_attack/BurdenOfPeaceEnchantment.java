/*
 * Slows anything struck with a bow that carries this enchantment. The active path does nothing;
 * the work happens in onAttack, which gives the target a slowness effect on each hit.
 */
package net.tallanor.dots.enchantments.on_attack;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Burden of Peace (on-attack): weighs down whatever it strikes, slowing the target
 * with the heaviness of a quiet death.
 */
public class BurdenOfPeaceEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Burden of Peace]";
    private static final String ID = "burden_of_peace";
    private static final EnchantmentType TYPE = EnchantmentType.ON_ATTACK;

    /** 5 seconds. */
    private static final int SLOW_DURATION_TICKS = 20 * 5;
    /** Amplifier 1 -> Slowness II. */
    private static final int SLOW_AMPLIFIER = 1;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "Weighs down whatever it strikes, slowing the target with the burden of a quiet death.";
    }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryType> getApplicableMemoryTypes() {
        // Only bow memories can carry this enchantment.
        return EnumSet.of(MemoryType.BOW);
    }

    /**
     * Always true; activation itself has no effect, so there is nothing to gate.
     */
    @Override public boolean canActivate(LivingEntity user, ItemStack memoryItem) { return true; }

    @Override
    public void activate(LivingEntity user, ItemStack memoryItem) {
        // No-op; this is an on-attack enchantment.
    }

    @Override
    public void onAttack(LivingEntity attacker, LivingEntity target, ItemStack memoryItem) {
        // Applied on every call with no chance roll, attacker check or cooldown here, for 100
        // ticks at amplifier 1 as set above.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SLOW_DURATION_TICKS, SLOW_AMPLIFIER));
    }
}
