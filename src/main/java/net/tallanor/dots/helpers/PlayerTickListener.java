/*
 * Calls TemporaryEnchantHelper.tick for each server-side player at the end of every player tick;
 * client-side players fail the ServerPlayer check.
 */
package net.tallanor.dots.helpers;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class PlayerTickListener {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            TemporaryEnchantHelper.tick(player);
        }
    }
}
