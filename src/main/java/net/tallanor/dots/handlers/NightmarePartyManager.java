/*
 * Keeps server-side lobbies for Nightmare challenges, one per source block position, and drives
 * the party screen on clients. Players join through openOrJoin and leave through leave or logout.
 * Any member can call start, which launches a group instance and dissolves the lobby. All
 * operations share the ACTIVE map, and a player's party is found by scanning it. After membership
 * changes, the online members receive the full list of member names.
 */
package net.tallanor.dots.handlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CCloseNightmarePartyScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenNightmarePartyScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncNightmarePartyPacket;
import net.tallanor.dots.nightmare.NightmarePartySession;
import net.tallanor.dots.nightmare.NightmareTierDefinition;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.NightmareTierRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class NightmarePartyManager {

    /**
     * One lobby per source position; an entry is removed when its last member leaves or when start
     * succeeds.
     */
    private static final Map<BlockPos, NightmarePartySession> ACTIVE = new HashMap<>();

    private NightmarePartyManager() {}

    // Open the party screen for a player. If a party already exists at this position, they join it;
    // otherwise a new session is created with them as the first member.
    public static void openOrJoin(ServerPlayer player, BlockPos pos, int tier) {
        // Unknown tiers are ignored without any message to the player.
        NightmareTierDefinition def = NightmareTierRegistry.get(tier);
        if (def == null) return;
        if (!isEligible(player, def)) {
            message(player, "Your rank is not fit to challenge this Nightmare.");
            return;
        }
        // Joining again at the same position is allowed and only re-opens the screen and re-syncs.
        NightmarePartySession existingElsewhere = findPartyForPlayer(player.getUUID());
        if (existingElsewhere != null && !existingElsewhere.getSourcePos().equals(pos)) {
            message(player, "You are already in a different Nightmare party.");
            return;
        }

        // An existing session keeps its own tier, so the tier argument only matters when this call
        // creates the session.
        NightmarePartySession session = ACTIVE.computeIfAbsent(pos, p -> new NightmarePartySession(pos, tier));
        session.getMembers().add(player.getUUID());

        DawnNetwork.sendToPlayer(new S2COpenNightmarePartyScreenPacket(tier), player);
        // Sends the updated name list to every online member, including the one who just joined.
        syncSession(player.getServer(), session);
    }

    public static void leave(ServerPlayer player) {
        NightmarePartySession session = findPartyForPlayer(player.getUUID());
        if (session == null) return;
        // The leaving player gets no packet here; only the remaining members are re-synced.
        session.getMembers().remove(player.getUUID());
        // An empty session is dropped, so the next player at that position starts a fresh lobby
        // with their own tier.
        if (session.getMembers().isEmpty()) {
            ACTIVE.remove(session.getSourcePos());
        } else {
            syncSession(player.getServer(), session);
        }
    }

    /**
     * Any member may start; the caller only needs to be in a session.
     */
    public static void start(ServerPlayer player) {
        NightmarePartySession session = findPartyForPlayer(player.getUUID());
        if (session == null) return;
        NightmareTierDefinition def = NightmareTierRegistry.get(session.getTier());
        if (def == null) return;

        List<ServerPlayer> group = new ArrayList<>();
        // Offline members and members who no longer meet the rank requirement are left out of the
        // instance without a message.
        for (UUID id : session.getMembers()) {
            ServerPlayer sp = onlinePlayer(player.getServer(), id);
            if (sp != null && isEligible(sp, def)) group.add(sp);
        }
        if (group.isEmpty()) {
            message(player, "No one in the party is fit to challenge this Nightmare anymore.");
            return;
        }

        NightmareInstanceHandler.StartResult result =
                NightmareInstanceHandler.startGroupInstance(group, def.getTier(), session.getSourcePos());
        // On failure the session stays in ACTIVE, so the party can try again.
        if (result != NightmareInstanceHandler.StartResult.SUCCESS) {
            message(player, "The Nightmare would not take shape. Try again.");
            return;
        }

        // The lobby is removed before screens close, and only players who entered the instance are
        // sent the close packet.
        ACTIVE.remove(session.getSourcePos());
        for (ServerPlayer sp : group) {
            DawnNetwork.sendToPlayer(new S2CCloseNightmarePartyScreenPacket(null), sp);
        }
    }

    /**
     * Same steps as leave, reached through the logout listener.
     */
    public static void onPlayerLoggedOut(ServerPlayer player) {
        NightmarePartySession session = findPartyForPlayer(player.getUUID());
        if (session == null) return;
        session.getMembers().remove(player.getUUID());
        if (session.getMembers().isEmpty()) {
            ACTIVE.remove(session.getSourcePos());
        } else {
            syncSession(player.getServer(), session);
        }
    }

    /**
     * Linear scan over all lobbies; returns the first session containing the player, or null.
     */
    private static NightmarePartySession findPartyForPlayer(UUID playerId) {
        for (NightmarePartySession s : ACTIVE.values()) {
            if (s.getMembers().contains(playerId)) return s;
        }
        return null;
    }

    private static boolean isEligible(ServerPlayer player, NightmareTierDefinition def) {
        AspectComponent aspect =
                player.getData(PlayerDataAttachments.ASPECT.get());
        // Unawakened players never qualify.
        if (!aspect.isAwakened()) return false;
        int level = aspect.getAspectRank() != null ? aspect.getAspectRank().getRankLevel() : -1;
        // The rank must match exactly: with a prerequisite of 2, ranks 1 and 3 both fail. A
        // missing rank maps to -1.
        return level == def.getPrerequisiteRankLevel();
    }

    private static void syncSession(MinecraftServer server, NightmarePartySession session) {
        // Names are collected first so every recipient gets the complete list; offline members
        // stay in the session but are left out of the list and get no packet.
        List<String> names = new ArrayList<>();
        for (UUID id : session.getMembers()) {
            ServerPlayer sp = onlinePlayer(server, id);
            if (sp != null) names.add(sp.getName().getString());
        }
        for (UUID id : session.getMembers()) {
            ServerPlayer sp = onlinePlayer(server, id);
            if (sp != null) {
                DawnNetwork.sendToPlayer(new S2CSyncNightmarePartyPacket(names), sp);
            }
        }
    }

    private static ServerPlayer onlinePlayer(MinecraftServer server, UUID id) {
        // With no server, nobody is resolved, so sync sends nothing and start finds an empty
        // group.
        return server == null ? null : server.getPlayerList().getPlayer(id);
    }

    private static void message(ServerPlayer player, String text) {
        // Passing true shows the text in the action bar above the hotbar rather than in chat.
        player.displayClientMessage(Component.literal(text).withStyle(ChatFormatting.DARK_PURPLE), true);
    }
}
