package net.tallanor.dots.handlers;

import java.util.List;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryAbilityPoolHelper;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Central server-side dispatch and validation for memory ability activation requests.
 */
public class MemoryAbilityHandler {
    /**
     * Processes a memory ability activation request from a player.
     * Verifies the ability exists in the player's current active pool and validates
     * cooldown, Soul Essence cost and the enchantment's own activation check before activation.
     */
    public static void handleActivationRequest(LivingEntity caster, ResourceLocation enchantmentId) {
        // The ability is looked up in the caster's own active pool, so an id not in that pool is
        // ignored without any response.
        List<MemoryAbilityPoolHelper.PooledAbility> pool = MemoryAbilityPoolHelper.getActivePool(caster);
        MemoryAbilityPoolHelper.PooledAbility entry =
                MemoryAbilityPoolHelper.findById(pool, enchantmentId);
        if (entry == null) return;

        AbstractEnchantment enchantment = entry.enchantment();
        ItemStack stack = entry.sourceStack();

        // Game time is the clock the stored ready tick is compared against.
        long now = caster.level().getGameTime();
        // per-item cooldown check
        if (EnchantmentHelper.isAbilityOnCooldown(stack, enchantmentId, now)) return;

        // refuse the cast if the caster can't pay the Soul Essence cost
        if (!hasEnoughSoulEssence(caster, enchantment.getSoulEssenceCost())) return;

        // All checks run before anything is spent, so a refused cast costs neither essence nor
        // cooldown.
        if (!enchantment.canActivate(caster, stack)) return;

        // Essence is drained before activate runs, so the ability sees the post-cost balance.
        drainSoulEssence(caster, enchantment.getSoulEssenceCost());
        enchantment.activate(caster, stack);

        // A cooldown of zero or less writes no ready tick. Example: now 1000, cooldown 200 gives a
        // ready tick of 1200.
        if (enchantment.getCooldownTicks() > 0) {
            EnchantmentHelper.setAbilityReadyTick(stack, enchantmentId, now + enchantment.getCooldownTicks());
        }
    }

    private static boolean hasEnoughSoulEssence(LivingEntity caster, float amount) {
        // A cost of zero or less is always affordable, and drainSoulEssence below skips it too.
        if (amount <= 0) return true;

        SoulCoreComponent core = caster.getData(PlayerDataAttachments.SOUL_CORE.get());
        return core.getSoulEssence() >= amount;
    }

    private static void drainSoulEssence(LivingEntity caster, float amount) {
        if (amount <= 0) return;

        SoulCoreComponent core = caster.getData(PlayerDataAttachments.SOUL_CORE.get());
        core.drainSoulEssence(amount);
    }
}
