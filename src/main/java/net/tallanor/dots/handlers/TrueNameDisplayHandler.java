package net.tallanor.dots.handlers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncTrueNamePacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client-side state for displaying players' true names, populated by an
 * incoming packet handler, plus the server-side catch-up sync for observers.
 */
public class TrueNameDisplayHandler {
	/** Player UUID -> true name. */
	private static final Map<UUID, String> clientTrueNames = new HashMap<>();

	/** Set a player's true name from an incoming packet; null or empty removes it. */
	public static void setTrueName(UUID uuid, String trueName) {
		// Null and empty both remove the entry, so getTrueName returns either null or a non-empty
		// name.
		if (trueName == null || trueName.isEmpty()) {
			clientTrueNames.remove(uuid);
		} else {
			clientTrueNames.put(uuid, trueName);
		}
	}

	/** Get the player's true name, or null if they have none. */
	public static String getTrueName(UUID uuid) {
		return clientTrueNames.get(uuid);
	}

	/** Clear all tracked true names. */
	public static void clearAll() {
		clientTrueNames.clear();
	}

	/**
	 * Sends a {@link S2CSyncTrueNamePacket} from {@code target} to a brand-new
	 * {@code observer} who has just come into tracking range. Called from the
	 * event subscriber in {@link TrueNameDisplayEventListener}.
	 */
	public static void catchUpObserver(ServerPlayer target, ServerPlayer observer) {
		AspectComponent aspect = target.getData(PlayerDataAttachments.ASPECT.get());
		// Nothing is sent when the target has no true name. The observer keeps whatever it already
		// held for that UUID.
		if (aspect != null && aspect.hasTrueName()) {
			DawnNetwork.sendToPlayer(
					new S2CSyncTrueNamePacket(target.getUUID(), aspect.getTrueName()),
					observer);
		}
	}
}
