/*
 * Forwards each server player's logout to the Nightmare party manager, so the player is dropped
 * from any party lobby they were waiting in.
 */
package net.tallanor.dots.handlers;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber
public class NightmarePartyEventListener {
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // The manager works on ServerPlayer, so other player types are ignored.
        if (event.getEntity() instanceof ServerPlayer sp) {
            NightmarePartyManager.onPlayerLoggedOut(sp);
        }
    }
}
