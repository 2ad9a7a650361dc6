/*
 * Hooks BonusProcedure into NeoForge damage events: incoming damage with a living source is
 * swapped for the bonus-adjusted amount, and once damage has landed the target's queued bonus hits
 * are dealt.
 */
package net.tallanor.dots.procedures;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber
public class BonusEventListener {

    @SubscribeEvent
    public static void onEntityAttacked(LivingIncomingDamageEvent event) {
        // Damage with no living source, such as a fall, keeps its original amount.
        if (event.getSource().getEntity() instanceof LivingEntity entity) {
            float newDamage = BonusProcedure.onEntityAttacked(entity, event.getEntity(),
                    event.getSource(), event.getAmount());
            event.setAmount(newDamage);
        }
    }

    @SubscribeEvent
    public static void onEntityDamaged(LivingDamageEvent.Post event) {
        BonusProcedure.onEntityDamaged(event.getEntity());
    }
}
