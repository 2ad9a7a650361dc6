/*
 * Averages the rank ordinals of online players and turns that average into a chance of rejecting
 * extra spawns of a given corruption rank.
 */
package net.tallanor.dots.helpers;

import java.util.List;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class WorldRankHelper {

    private WorldRankHelper() {
    }

    public static double averageOnlinePlayerPowerOrdinal(MinecraftServer server) {
        // A null server or an empty player list gives 0.0, the lowest possible average.
        if (server == null) return 0.0;
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) return 0.0;
        int sum = 0;
        for (ServerPlayer p : players) {
            sum += playerPowerOrdinal(p);
        }
        return (double) sum / players.size();
    }

    public static int playerPowerOrdinal(ServerPlayer player) {
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        // A player with no aspect rank counts at DORMANT's ordinal.
        if (aspect.getAspectRank() == null) {
            return CorruptionRank.DORMANT.ordinal();
        }
        return aspect.getAspectRank().getAspectRank().ordinal();
    }

    // Base chance per rank of rejecting an extra spawn. It is scaled down as the
    // average online player power-ordinal approaches the rank, and is zero once
    // the average reaches or exceeds it.
    private static final double[] BASE_EXTRA_REJECT_CHANCE = {
            0.0, 0.0, 0.0, 0.5, 0.8, 0.97, 0.998,
    };
    private static final double RATIO_STEEPNESS = 6.0;

    public static double extraSpawnRejectChance(CorruptionRank rank, double averagePlayerPowerOrdinal) {
        // The table is indexed by ordinal, so it covers ordinals 0 to 6; the zero-base return also
        // keeps ordinal 0 out of the division below.
        double base = BASE_EXTRA_REJECT_CHANCE[rank.ordinal()];
        if (base <= 0.0) return 0.0;
        double deficit = rank.ordinal() - averagePlayerPowerOrdinal;
        if (deficit <= 0.0) return 0.0;
        // For example, rank ordinal 5 (base 0.97) with an average of 2.5 gives ratio 0.5 and
        // severity 1 - 0.015625, so the chance is about 0.955; with an average of 4.0 the ratio is
        // 0.8 and the chance is about 0.716.
        double ratio = Math.min(1.0, averagePlayerPowerOrdinal / rank.ordinal());
        double severity = 1.0 - Math.pow(ratio, RATIO_STEEPNESS);
        return base * severity;
    }
}
