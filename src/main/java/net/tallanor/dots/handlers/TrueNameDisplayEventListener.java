/*
 * When one server player begins tracking another, asks TrueNameDisplayHandler to send the observer
 * the target's true name.
 */
package net.tallanor.dots.handlers;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Subscribes to tracking events so that newly-visible players get the catch-up
 * sync.
 */
@EventBusSubscriber
public class TrueNameDisplayEventListener {

	@SubscribeEvent
	public static void onStartTracking(PlayerEvent.StartTracking event) {
		// Tracking of non-player entities, and of players on the client side, is skipped.
		if (!(event.getTarget() instanceof ServerPlayer target)) return;
		if (!(event.getEntity() instanceof ServerPlayer observer)) return;
		TrueNameDisplayHandler.catchUpObserver(target, observer);
	}
}
