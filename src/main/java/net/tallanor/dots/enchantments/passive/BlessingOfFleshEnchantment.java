/*
 * Defines a passive enchantment for armor and garment items that runs two steps on every
 * activation. First it strips mining fatigue and weakness from the wearer. Then, for players only,
 * it raises saturation by a small fixed step, capped at the current food level. canActivate
 * returns true, so both steps run on each call. Non-player living entities only lose the two
 * effects.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * [Blessing of Flesh] — Enhances recovery from physical fatigue.
 * <p>
 * Types: ARMOR, GARMENT.
 * <br>
 * Passively replenishes 0.02 saturation per tick and cancels
 * weakness/mining_fatigue effects.
 */
public class BlessingOfFleshEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Blessing of Flesh]";
    private static final String ID = "blessing_of_flesh";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;
    /**
     * This step is added to saturation on each activation, before the cap is applied.
     */
    private static final float SATURATION_PER_TICK = 0.02F;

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
        return "Enhances one's ability to endure and recover from physical fatigue.";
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
        if (!canActivate(user, stack)) {
            return;
        }

        // Remove mining fatigue and weakness
        user.removeEffect(MobEffects.DIG_SLOWDOWN);
        user.removeEffect(MobEffects.WEAKNESS);

        // Replenish saturation if player
        if (user instanceof Player player) {
            // Saturation is capped at the current food level. A player at food 6 with saturation
            // 5.99 goes to 6.0, not 6.01. When saturation already equals the food level, it stays
            // unchanged.
            player.getFoodData().setSaturation(Math.min(player.getFoodData().getSaturationLevel() + SATURATION_PER_TICK, player.getFoodData().getFoodLevel()));
        }
    }
}
