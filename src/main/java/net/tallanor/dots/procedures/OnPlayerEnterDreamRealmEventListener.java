/*
 * Forwards every entity's dimension-travel event to the dream realm procedure, with the travelling
 * entity and the target dimension key; the player and dimension filtering happens there.
 */
package net.tallanor.dots.procedures;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;

@EventBusSubscriber
public class OnPlayerEnterDreamRealmEventListener {
    @SubscribeEvent
    public static void onPlayerChangeDimension(EntityTravelToDimensionEvent event) {
        OnPlayerEnterDreamRealmProcedure.onPlayerChangeDimension(event.getEntity(), event.getDimension());
    }
}
