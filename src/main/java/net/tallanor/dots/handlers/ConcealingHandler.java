/*
 * Tracks on the server which players have concealing active each tick and broadcasts changes to
 * the players tracking them. It also keeps the set of concealed UUIDs that isConcealed reads,
 * filled through setConcealed. For each player and tick, beginTick must run first, then markActive
 * if concealing applies, then endTick, which compares the result with the previous tick.
 */
package net.tallanor.dots.handlers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncConcealingPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ConcealingHandler {
    /**
     * Filled between beginTick and endTick; beginTick removes the player so a stale mark never
     * carries over.
     */
    private static final Set<UUID> pendingThisTick = new HashSet<>();
    /**
     * Holds the state last broadcast for each player.
     */
    private static final Set<UUID> activeLastTick  = new HashSet<>();
    /**
     * Updated only through setConcealed and cleared by clearAll; the server-side sets are
     * separate.
     */
    private static final Set<UUID> clientConcealedPlayers = new HashSet<>();

    public static void beginTick(ServerPlayer player) {
        pendingThisTick.remove(player.getUUID());
    }

    public static void markActive(ServerPlayer player) {
        pendingThisTick.add(player.getUUID());
    }

    public static void endTick(ServerPlayer player) {
        UUID uuid = player.getUUID();
        boolean wasActive = activeLastTick.contains(uuid);
        boolean isActive  = pendingThisTick.contains(uuid);

        if (isActive == wasActive) {
            // While concealing stays on, true is resent every 40 ticks so players who start
            // tracking later still learn it.
            if (isActive && player.tickCount % 40 == 0) {
                DawnNetwork.sendToTracking(new S2CSyncConcealingPacket(uuid, true), player);
            }
            return;
        }

        // For example, inactive last tick and marked now: the UUID is added and true is broadcast
        // once.
        if (isActive) activeLastTick.add(uuid);
        else          activeLastTick.remove(uuid);

        DawnNetwork.sendToTracking(new S2CSyncConcealingPacket(uuid, isActive), player);
    }

    public static void setConcealed(UUID uuid, boolean concealed) {
        if (concealed) clientConcealedPlayers.add(uuid);
        else           clientConcealedPlayers.remove(uuid);
    }

    public static boolean isConcealed(UUID uuid) {
        return clientConcealedPlayers.contains(uuid);
    }

    public static void clearAll() {
        clientConcealedPlayers.clear();
    }

    public static Component hiddenName() {
        return Component.literal("Concealed").withStyle(ChatFormatting.GRAY);
    }
}
