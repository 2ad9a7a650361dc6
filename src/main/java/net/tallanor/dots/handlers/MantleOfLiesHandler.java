package net.tallanor.dots.handlers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncMantleOfLiesPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tracks the server-authoritative Mantle of Lies state for all players and
 * keeps clientMantledPlayers in sync via S2CSyncMantleOfLiesPacket.
 *
 * <h3>Server side (called every server tick)</h3>
 * On {@link #beginTick} / {@link #markActive} / {@link #endTick}: compares
 * pending flags (is a player mantled this tick?) against
 * previously-active state, sends sync packets for players whose effective
 * state changed this tick, and resends the active state periodically
 * (every ~2s) so tracking players recover if they missed the original
 * transition packet.
 *
 * <h3>Client side</h3>
 * A record of which players should display as masked nameplates, updated
 * through {@link #setMantled} and cleared by {@link #clearAll}.
 */
public class MantleOfLiesHandler {

    /**
     * UUIDs marked active this tick - each player's entry is removed by beginTick.
     */
    private static final Set<UUID> pendingThisTick = new HashSet<>();

    /**
     * UUIDs that were active last tick - carried over to bridge state and
     * suppress redundant inactive→active / active→inactive packets.
     */
    private static final Set<UUID> activeLastTick = new HashSet<>();

    /**
     * Client-side record of which player UUIDs are currently mantled -
     * written only by {@link #setMantled}, cleared only by
     * {@link #clearAll}.
     */
    private static final Set<UUID> clientMantledPlayers = new HashSet<>();

    // ── Server-side ───────────────────────────────────────────────────────

    /**
     * Prepare this player for a new server tick.
     */
    public static void beginTick(ServerPlayer player) {
        // Per player and tick, call beginTick first, then markActive any number of times, then
        // endTick. Skipping beginTick leaves an earlier mark in place, and the player stays
        // active.
        pendingThisTick.remove(player.getUUID());
    }

    /**
     * Mark this player as active for the current tick.
     */
    public static void markActive(ServerPlayer player) {
        // The set ignores duplicates, so marking several times in one tick counts once.
        pendingThisTick.add(player.getUUID());
    }

    /**
     * Bridge flags at the end of a server tick. Sends a packet when this
     * player's state changed, and on {@code tickCount % 40 == 0} resends the
     * active state so clients who missed an earlier packet still catch up
     * within 2 seconds.
     */
    public static void endTick(ServerPlayer player) {
        UUID uuid = player.getUUID();
        boolean wasActive = activeLastTick.contains(uuid);
        boolean isActive = pendingThisTick.contains(uuid);

        // Unchanged state sends nothing for inactive players; only the active state is ever
        // resent.
        if (isActive == wasActive) {
            // At 20 ticks per second, 40 ticks is 2 s. tickCount is per player, so resends are
            // spread across players rather than aligned.
            if (isActive && player.tickCount % 40 == 0) {
                // Periodic broadcast - even if state hasn't changed
                DawnNetwork.sendToTracking(new S2CSyncMantleOfLiesPacket(uuid, true), player);
            }
            return;
        }

        if (isActive) {
            // activeLastTick changes only on a transition, so the unchanged branch above never
            // touches it.
            activeLastTick.add(uuid);
        } else {
            activeLastTick.remove(uuid);
        }

        DawnNetwork.sendToTracking(new S2CSyncMantleOfLiesPacket(uuid, isActive), player);
    }

    // ── Client-side ───────────────────────────────────────────────────────

    /**
     * Updates the client-side model of who is currently mantled.
     */
    public static void setMantled(UUID uuid, boolean mantled) {
        if (mantled) {
            clientMantledPlayers.add(uuid);
        } else {
            clientMantledPlayers.remove(uuid);
        }
    }

    public static boolean isMantled(UUID uuid) {
        return clientMantledPlayers.contains(uuid);
    }

    public static void clearAll() {
        // Clears only the client-side record; the server-side sets are untouched.
        clientMantledPlayers.clear();
    }

    // ── Nameplate masking helper ───────────────────────────

    /**
     * The name displayed in place of a real player name while mantled.
     */
    public static Component hiddenName() {
        return Component.literal("???????")
                .withStyle(ChatFormatting.OBFUSCATED, ChatFormatting.DARK_GRAY);
    }
}
