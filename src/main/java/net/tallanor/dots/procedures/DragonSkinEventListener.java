/*
 * Cancels the incoming hit whenever DragonSkinHandler decides that this entity should ignore this
 * damage source, so the damage is not dealt.
 */
package net.tallanor.dots.procedures;

import net.tallanor.dots.handlers.DragonSkinHandler;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber
public class DragonSkinEventListener {

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (DragonSkinHandler.shouldCancel(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }
}
