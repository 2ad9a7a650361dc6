package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Stand-in for NeoForge's RegisterColorHandlersEvent: where mods register block and item tint handlers. */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
}
