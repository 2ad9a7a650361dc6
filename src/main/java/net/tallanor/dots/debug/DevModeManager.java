/*
 * Keeps a static in-memory set of player UUIDs with dev mode on; enabling adds the id, disabling
 * removes it, and repeated enables store it once.
 */
package net.tallanor.dots.debug;

import java.util.HashSet;
import java.util.UUID;

public class DevModeManager {
    private static final HashSet<UUID> devEnabledPlayers = new HashSet<>();

    public static void setDevMode(UUID playerId, boolean enabled) {
        if (enabled) devEnabledPlayers.add(playerId);
        else devEnabledPlayers.remove(playerId);
    }

    public static boolean isDevMode(UUID playerId) {
        return devEnabledPlayers.contains(playerId);
    }
}
