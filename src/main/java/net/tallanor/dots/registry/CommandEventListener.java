/*
 * Receives RegisterCommandsEvent and passes its dispatcher to CommandRegistry, which attaches the
 * mod's commands.
 */
package net.tallanor.dots.registry;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber
public class CommandEventListener {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandRegistry.registerAll(event.getDispatcher());
    }
}
