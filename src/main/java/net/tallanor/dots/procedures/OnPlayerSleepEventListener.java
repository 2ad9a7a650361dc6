/*
 * Sends each sleep check by a server player to the sleep procedure. When the procedure reports
 * that it took over, the check is marked OTHER_PROBLEM so vanilla bed sleep does not continue.
 */
package net.tallanor.dots.procedures;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;

@EventBusSubscriber
public class OnPlayerSleepEventListener {
    @SubscribeEvent
    public static void onPlayerSleep(CanPlayerSleepEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (OnPlayerSleepProcedure.onPlayerSleep(player)) {
                event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
            }
        }
    }
}
