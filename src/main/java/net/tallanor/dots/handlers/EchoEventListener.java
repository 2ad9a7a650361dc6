/*
 * Routes four events to EchoHandler: server player logins; the death of any Mob; a regeneration
 * call every 20 ticks for each server player; and target changes of echo mobs. For target changes,
 * the new target is dropped when EchoHandler asks for it.
 */
package net.tallanor.dots.handlers;

import net.tallanor.dots.entities.echo.IEchoEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class EchoEventListener {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            EchoHandler.onPlayerLoggedIn(player);
        }
    }

    @SubscribeEvent
    public static void onEchoDeath(LivingDeathEvent event) {
        // Every Mob death is passed on, echo or not.
        if (event.getEntity() instanceof Mob mob) {
            EchoHandler.onEchoDeath(mob);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // 20 ticks is once per second at the normal tick rate, counted from each player's own
            // tickCount.
            if (player.tickCount % 20 != 0) return;
            EchoHandler.onPlayerTickRegen(player);
        }
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Only mobs implementing IEchoEntity have target changes checked.
        if (event.getEntity() instanceof Mob mob && mob instanceof IEchoEntity) {
            LivingEntity newTarget = event.getNewAboutToBeSetTarget();
            if (EchoHandler.shouldCancelTargetChange(mob, newTarget)) {
                // Replaces the incoming target with null rather than cancelling the event, so the
                // mob is left with no target.
                event.setNewAboutToBeSetTarget(null);
            }
        }
    }
}
