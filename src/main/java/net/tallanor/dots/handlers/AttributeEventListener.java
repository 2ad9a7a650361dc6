/*
 * Connects game events to AttributeHandler. Each subscriber unpacks its event, calls the matching
 * handler method, and applies the answer. It does this by cancelling healing or damage, changing
 * the damage amount, zeroing the crafted stack, or refusing sleep. Lifesteal and item right-click
 * act directly inside the handler.
 */
package net.tallanor.dots.handlers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber
public class AttributeEventListener {
    @SubscribeEvent
    public static void onItemRightClick(PlayerInteractEvent.RightClickItem event) {
        AttributeHandler.onItemRightClick(event.getEntity(), event.getItemStack());
    }

    @SubscribeEvent
    public static void onRegen(LivingHealEvent event) {
        if (AttributeHandler.onRegen(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onCraft(PlayerEvent.ItemCraftedEvent event) {
        // Only server players are passed on, so the fumble roll and its effects happen on the
        // server.
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        if (AttributeHandler.onCraft(serverPlayer)) {
            // A count of zero empties the crafted result stack.
            event.getCrafting().setCount(0);
        }
    }

    @SubscribeEvent
    public static void onClumsyAttack(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        LivingEntity target = event.getEntity();
        // Damage a player deals to themself is ignored. This also keeps the handler's self-hit
        // from starting another clumsy roll.
        if (target == attacker) return;

        AttributeHandler.ClumsyResult result = AttributeHandler.onClumsyAttack(attacker, target, event.getAmount());
        switch (result.outcome()) {
            case NONE -> {}
            // Both outcomes cancel the damage to the target. For SELF_HIT, the handler has already
            // hurt the attacker.
            case SELF_HIT, MISS -> event.setCanceled(true);
            // Only this outcome changes the damage; for example, 4 becomes 7 after the 1.75
            // factor.
            case WILD_SWING -> event.setAmount(result.newAmount());
        }
    }

    @SubscribeEvent
    public static void onSanguineLifesteal(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        // The post-damage event gives the amount actually dealt, so lifesteal follows damage after
        // reductions.
        AttributeHandler.onSanguineLifesteal(attacker, event.getEntity(), event.getNewDamage());
    }

    @SubscribeEvent
    public static void onTrySleep(CanPlayerSleepEvent event) {
        Player player = event.getEntity();
        if (AttributeHandler.onTrySleep(player)) {
            // Any non-null problem refuses the sleep attempt.
            event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
        }
    }
}
