package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Bell tool passive with an empty activate. The static helpers below supply the charge time, the
 * charge fraction and the ring itself.
 */
public class SonorousEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Sonorous]";
    private static final String ID = "sonorous";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    // Maximum charge-up time in ticks - after this, the ring reaches its widest
    // radius no matter how long it's held.
    public static final int MAX_CHARGE_TICKS = 40;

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
        return "The owner can decide how loud this bell will ring.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.TOOL);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Passive enchantment
    }

    // ==================== Charge-up ringing helpers ====================

    /**
     * How long (in ticks) the bell must be held before it's fully charged.
     * Returns 0 when the stack isn't Sonorous.
     */
    public static int getUseDuration(ItemStack stack) {
        // Returning 0 for a stack without Sonorous makes chargeFraction treat it as uncharged. Any
        // positive timeLeft then gives negative used ticks, which clamp to 0.
        return EnchantmentHelper.hasEnchantment(stack, EnchantmentRegistry.SONOROUS) ? MAX_CHARGE_TICKS : 0;
    }

    /**
     * Fraction (0.0-1.0) of how charged the bell is for a given remaining use
     * duration.
     */
    public static float chargeFraction(ItemStack stack, int timeLeft) {
        // With timeLeft 30, used ticks are 10 and the fraction is 0.25. Holding past 40 ticks
        // stays at 1.0.
        int usedTicks = getUseDuration(stack) - timeLeft;
        return Mth.clamp(usedTicks / (float) MAX_CHARGE_TICKS, 0.0f, 1.0f);
    }

    /**
     * Plays the bell ring for the given player and makes nearby mobs that have no
     * target and can attack the player target them, within a radius between
     * minRadius and maxRadius based on how charged the ring is.
     */
    public static void ring(Level level, Player player, double minRadius, double maxRadius, float chargeFraction,
            SoundEvent sound) {
        // Server only. playSound with a null player is sent to everyone nearby, the ringer
        // included.
        if (level.isClientSide)
            return;

        // This is linear interpolation. For example, min 8, max 32 and fraction 0.25 give 14. The
        // clamp keeps an out-of-range fraction within bounds and expects minRadius <= maxRadius.
        double radius = Mth.clamp(minRadius + (maxRadius - minRadius) * chargeFraction, minRadius, maxRadius);

        // Nearby mobs without a target lock onto the ringer.
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 1.0f, 1.0f);
        // Mobs that already have a target keep it. Only live mobs able to attack the player are
        // pulled, within a box grown by radius on each side.
        List<Mob> nearby = level.getEntitiesOfClass(
                Mob.class,
                player.getBoundingBox().inflate(radius),
                mob -> mob.isAlive() && mob.getTarget() == null && mob.canAttack(player));
        for (Mob mob : nearby) {
            mob.setTarget(player);
        }
    }
}
