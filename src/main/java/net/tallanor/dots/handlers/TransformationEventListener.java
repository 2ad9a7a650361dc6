/*
 * Forwards four player events to TransformationHandler: login, respawn, the start of tracking, and
 * the end of each player tick. Every hook drops entities that are not ServerPlayer, so the handler
 * runs only with server-side players.
 */
package net.tallanor.dots.handlers;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * NeoForge event listeners for the transformation system.  Each handler
 * delegates to a method in {@link TransformationHandler}.
 */
@EventBusSubscriber
public class TransformationEventListener {

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
			return;
		}
		TransformationHandler.onPlayerLoggedIn(serverPlayer);
	}

	@SubscribeEvent
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
			return;
		}
		TransformationHandler.onPlayerRespawn(serverPlayer);
	}

	@SubscribeEvent
	public static void onStartTracking(PlayerEvent.StartTracking event) {
		// The target is the player who became visible and the entity is the watcher, passed to the
		// handler in that order.
		if (!(event.getTarget() instanceof ServerPlayer trackedPlayer)) {
			return;
		}
		if (!(event.getEntity() instanceof ServerPlayer tracker)) {
			return;
		}
		TransformationHandler.onStartTracking(trackedPlayer, tracker);
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
			return;
		}
		TransformationHandler.onPlayerTick(serverPlayer);
	}
}
