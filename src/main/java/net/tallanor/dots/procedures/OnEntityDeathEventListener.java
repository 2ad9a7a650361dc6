/*
 * Relays each living-entity death, together with its damage source, to OnEntityDeathProcedure.
 */
package net.tallanor.dots.procedures;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

@EventBusSubscriber
public class OnEntityDeathEventListener {

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        if(event.getEntity() instanceof LivingEntity livingEntity) {
            // Passing the source lets the procedure tell what caused the death.
            OnEntityDeathProcedure.onEntityDeath(livingEntity, event.getSource());
        }
    }
}
