/*
 * Registered on NeoForge's event bus through @EventBusSubscriber, these static listeners route
 * death and incoming-damage events to the enchantment effect handlers. Each one filters by entity
 * type first.
 */
package net.tallanor.dots.handlers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Dispatches NeoForge events to the enchantment effect handlers. */
@EventBusSubscriber
public class EnchantmentEffectListener {

    @SubscribeEvent
    public static void onEntityDeathForDeathWish(LivingDeathEvent event) {
        if (event.getSource().getEntity() instanceof Player killer) {
            DeathWishHandler.onEntityDeath(event.getEntity(), killer);
        }
    }

    @SubscribeEvent
    public static void onEntityDeathForUndying(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (UndyingHandler.onEntityDeath(player)) {
                // Cancelling the death event keeps the player alive when UndyingHandler reports it
                // has triggered.
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityHurtForShieldCharge(LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            boolean isFire = event.getSource().is(DamageTypeTags.IS_FIRE);
            float newDamage = ShieldChargeHandler.onEntityHurt(player, isFire, event.getAmount());
            // The event amount is always replaced with the handler's result, so the handler must
            // return the incoming amount unchanged when it has no effect.
            event.setAmount(newDamage);
        }
    }

    @SubscribeEvent
    public static void onEntityHurtForSearchingReflection(LivingIncomingDamageEvent event) {
        if (event.getSource().getEntity() instanceof Player attacker) {
            // The victim != attacker test keeps self-inflicted damage out of the reflection
            // handler.
            if (event.getEntity() instanceof Player victim && victim != attacker) {
                SearchingReflectionHandler.onEntityHurt(attacker, victim);
            }
        }
    }
}
