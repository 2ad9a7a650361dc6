package net.tallanor.dots.handlers;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Forwards server-side login events into {@link DreamRealmTimeSyncHandler} so players
 * who log in get an immediate snapshot of the current time overrides.
 */
@EventBusSubscriber
public class DreamRealmTimeSyncEventListener {

    /**
     * The ServerPlayer check keeps the handler from running for non-server player instances.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DreamRealmTimeSyncHandler.onPlayerLoggedIn(player);
    }

}
