/*
 * Runs on-attack effects when a living entity hits another. It triggers passive skills for players
 * and awakened humans, the aspect rank for players, and then the enchantments on the main-hand and
 * off-hand items. Self-hits are skipped before any of these run. Enchantments are resolved by id
 * through EnchantmentRegistry, and only those typed ON_ATTACK or PASSIVE_ON_ATTACK fire.
 */
package net.tallanor.dots.procedures;

import java.util.List;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.entities.AwakenedHumanEntity;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.PassiveSkillHelper;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class OnEntityDamagedProcedure {
    public static void onEntityDamaged(LivingEntity livingAttacker, LivingEntity victim, float amount) {
        // An entity hurting itself triggers no on-attack effects at all.
        if (livingAttacker == victim) return;

        // Process passive on attack
        if (livingAttacker instanceof Player || livingAttacker instanceof AwakenedHumanEntity) {
            PassiveSkillHelper.onAttack(livingAttacker, victim, amount);
        }

        // Process aspects on attack
        if (livingAttacker instanceof Player player) {
            AspectComponent aspectComponent = player.getData(PlayerDataAttachments.ASPECT.get());

            // Players without an aspect rank skip aspect effects; the rank's onAttack gets only
            // the attacker and the victim, not the damage amount.
            if (aspectComponent.getAspectRank() != null)
                aspectComponent.getAspectRank().onAttack(player, victim);
        }

        // Process items on attack
        ItemStack mainhand = livingAttacker.getMainHandItem();
        processItemEnchantmentsOnAttack(livingAttacker, mainhand, victim);
        ItemStack offhand = livingAttacker.getOffhandItem();
        // Both hands are checked independently, so an enchantment present on both held items fires
        // twice.
        processItemEnchantmentsOnAttack(livingAttacker, offhand, victim);
    }

    /**
     * Process items on attack
     */
    private static void processItemEnchantmentsOnAttack(LivingEntity attacker, ItemStack stack, LivingEntity victim) {
        if (stack.isEmpty() || !EnchantmentHelper.isEnchanted(stack)) {
            return;
        }

        // Process each enchantment
        List<ResourceLocation> enchantmentIds = EnchantmentHelper.getMemoryEnchantments(stack);
        for (ResourceLocation enchantmentId : enchantmentIds) {
            // Ids the registry does not know resolve to null and are skipped rather than failing.
            AbstractEnchantment enchantment = EnchantmentRegistry.get(enchantmentId);
            if (enchantment != null && (enchantment.getType() == AbstractEnchantment.EnchantmentType.ON_ATTACK ||
                    enchantment.getType() == AbstractEnchantment.EnchantmentType.PASSIVE_ON_ATTACK)) {
                enchantment.onAttack(attacker, victim, stack);
            }
        }
    }
}
