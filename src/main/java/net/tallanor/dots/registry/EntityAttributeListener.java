/*
 * Adds a listener to the mod event bus so that each EntityAttributeCreationEvent is passed on to
 * DawnEntityRegistry.registerAttributes. Nothing is forwarded unless register() has been called
 * with that bus.
 */
package net.tallanor.dots.registry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

public final class EntityAttributeListener {

    private EntityAttributeListener() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(EntityAttributeListener::onEntityAttributeCreation);
    }

    private static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        DawnEntityRegistry.registerAttributes(event);
    }
}
