/*
 * Decides the result of a sleep attempt. The sleep value is reset first. A player with no aspect
 * rank starts the nightmare sequence, an ascended player sleeps normally, and any other player
 * enters the dream realm. A true return tells the listener to block vanilla sleep.
 */
package net.tallanor.dots.procedures;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.handlers.NightmareInstanceHandler;
import net.tallanor.dots.helpers.DreamRealmHelper;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.DreamRealmComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SleepComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class OnPlayerSleepProcedure {
    public static boolean onPlayerSleep(ServerPlayer player) {
        Level level = player.level();
        if (level.isClientSide()) return false;

        SleepComponent sleepData = player.getData(PlayerDataAttachments.SLEEP);
        // The reset runs before any branch, so it applies even to ascended players who go on to
        // sleep normally.
        sleepData.setSleepValue(0.0);
        
        // Check if player is new (doesn't have an aspect rank yet)
        AspectComponent aspectData = player.getData(PlayerDataAttachments.ASPECT);
        // A null aspect rank marks a player who has not been through the nightmare sequence yet.
        if (aspectData.getAspectRank() == null) {
            NightmareInstanceHandler.startNightmareSequence(player);
            return true;
        }
        
        if (isAscended(aspectData.getAspectRank())) {
            return false;
        }
        
        DreamRealmComponent dreamRealmData = player.getData(PlayerDataAttachments.DREAM_REALM);
        DreamRealmHelper.enterDreamRealmViaSleep(player, dreamRealmData);
        return true;
    }

    private static boolean isAscended(AbstractAspectRank rank) {
        if (rank == null) return false;
        // Rank levels 0 and 1 count as not ascended, and level 2 or higher does.
        return rank.getRankLevel() >= 2;
    }
}
