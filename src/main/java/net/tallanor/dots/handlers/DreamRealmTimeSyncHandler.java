package net.tallanor.dots.handlers;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncBiomeTimePacket;
import net.tallanor.dots.registry.DreamRealmBiomeTimeRegistry;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side hook for replicating Dream Realm biome time overrides.
 *
 * <p>This handler does not hook game events directly — it only exposes a manual snapshot
 * sender that the listener calls on player login.</p>
 */
public final class DreamRealmTimeSyncHandler {

    /**
     * Static-only holder; never instantiated.
     */
    private DreamRealmTimeSyncHandler() {}

    /**
     * Sends the current snapshot of every active time override to the player who just logged
     * in; nothing is sent when there are no overrides.
     */
    public static void onPlayerLoggedIn(ServerPlayer player) {
        if (DreamRealmBiomeTimeRegistry.getOverrides().isEmpty()) return;
        // The snapshot reflects the overrides at the moment of login. Nothing here resends it on
        // later changes.
        DawnNetwork.sendToPlayer(S2CSyncBiomeTimePacket.ofCurrentOverrides(), player);
    }
}
