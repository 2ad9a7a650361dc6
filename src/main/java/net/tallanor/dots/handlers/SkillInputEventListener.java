/*
 * Once per server tick, after the tick, advances every player's held-input counters in
 * SkillInputHandler.
 */
package net.tallanor.dots.handlers;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber
public class SkillInputEventListener {

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        SkillInputHandler.tickHeldDurations();
    }

}
