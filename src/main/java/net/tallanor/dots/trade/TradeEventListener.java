/*
 * Passes each logout of a server-side player to TradeManager, which drops that player's invites
 * and ends any open trade session. Other player entities are ignored.
 */
package net.tallanor.dots.trade;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

// Cancels the trade if either participant disconnects mid-session.
@EventBusSubscriber
public class TradeEventListener {

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            TradeManager.onPlayerLoggedOut(sp);
        }
    }
}
