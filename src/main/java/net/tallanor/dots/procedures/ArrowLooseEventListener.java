package net.tallanor.dots.procedures;

import net.tallanor.dots.helpers.AmmoMemoryHelper;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;

/**
 * Records ammo data when a server player fires an arrow from a bow.
 */
@EventBusSubscriber
public class ArrowLooseEventListener {

    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        // Only server-side player instances are ServerPlayer, so ammo data is recorded once, on
        // the server.
        if (event.getEntity() instanceof ServerPlayer player) {
            AmmoMemoryHelper.onArrowFired(player, event.getBow());
        }
    }
}
