/*
 * Sends a player who has just logged in one packet holding the current Dream Realm biome weather
 * overrides.
 */
package net.tallanor.dots.handlers;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncBiomeWeatherPacket;
import net.tallanor.dots.registry.DreamRealmBiomeWeatherRegistry;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side hook for replicating Dream Realm biome weather overrides.
 *
 * <p>Sibling of {@link DreamRealmTimeSyncHandler}.</p>
 */
public final class DreamRealmWeatherSyncHandler {

    private DreamRealmWeatherSyncHandler() {}

    public static void onPlayerLoggedIn(ServerPlayer player) {
        // An empty override registry sends nothing, so clients get no packet until there is
        // something to apply.
        if (DreamRealmBiomeWeatherRegistry.getOverrides().isEmpty()) return;
        DawnNetwork.sendToPlayer(S2CSyncBiomeWeatherPacket.ofCurrentOverrides(), player);
    }
}
