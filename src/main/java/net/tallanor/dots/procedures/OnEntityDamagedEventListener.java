/*
 * Passes incoming hits that have a living source to OnEntityDamagedProcedure to trigger on-attack
 * effects before the hit lands.
 */
package net.tallanor.dots.procedures;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber
public class OnEntityDamagedEventListener {
    @SubscribeEvent
    public static void onEntityDamaged(LivingIncomingDamageEvent event) {
        if (event.getSource().getEntity() instanceof LivingEntity livingAttacker) {
            // The amount is read when this listener runs, so it reflects any changes made by
            // earlier listeners.
            OnEntityDamagedProcedure.onEntityDamaged(livingAttacker, event.getEntity(), event.getAmount());
        }
    }
}
