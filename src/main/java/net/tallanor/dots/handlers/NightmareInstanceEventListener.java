/*
 * Each subscriber takes one game event, pulls out the server, entity, player or spawn level and
 * type, and passes it to NightmareInstanceHandler, which holds the logic and any state. The
 * @EventBusSubscriber annotation registers these static methods automatically. Only the spawn hook
 * writes back into its event.
 */
package net.tallanor.dots.handlers;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

// Drives the Nightmare instances: their tick, deaths inside them, logins and logouts, and natural spawns.
@EventBusSubscriber
public class NightmareInstanceEventListener {

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The Post phase fires after the server has run the rest of its tick.
        NightmareInstanceHandler.onServerTick(event.getServer());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        NightmareInstanceHandler.onLivingDeath(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match passes on only server-side player objects, since the handler takes a
        // ServerPlayer.
        if (event.getEntity() instanceof ServerPlayer player) {
            NightmareInstanceHandler.onPlayerLoggedIn(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            NightmareInstanceHandler.onPlayerLoggedOut(player);
        }
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        // getLevel() on the event's level accessor gives the server level the handler needs;
        // cancelling the spawn stops the mob from being added to the world.
        if (NightmareInstanceHandler.shouldCancelSpawn(event.getLevel().getLevel(), event.getSpawnType())) {
            event.setSpawnCancelled(true);
        }
    }
}
