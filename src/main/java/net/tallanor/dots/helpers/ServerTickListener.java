/*
 * At the end of each server tick, advances TaskSchedulerHelper and then
 * SoulDevouringTreeTileForcer, in that order, once per tick.
 */
package net.tallanor.dots.helpers;

import net.tallanor.dots.worldgen.structure.SoulDevouringTreeTileForcer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber
public class ServerTickListener {

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        TaskSchedulerHelper.tick();
        SoulDevouringTreeTileForcer.tick();
    }
}
