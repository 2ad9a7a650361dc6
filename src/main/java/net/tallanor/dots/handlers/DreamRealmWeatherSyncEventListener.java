/*
 * Relays each server-side login to DreamRealmWeatherSyncHandler so the new player receives the
 * current weather overrides.
 */
package net.tallanor.dots.handlers;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Sibling of {@link DreamRealmTimeSyncEventListener} for weather bindings.
 */
@EventBusSubscriber
public class DreamRealmWeatherSyncEventListener {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Players that are not ServerPlayer instances fail the pattern and are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DreamRealmWeatherSyncHandler.onPlayerLoggedIn(player);
    }
}
