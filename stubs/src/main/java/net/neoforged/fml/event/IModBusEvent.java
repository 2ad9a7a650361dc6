package net.neoforged.fml.event;

/** Stand-in for FML's IModBusEvent: marker for events posted on a mod's own event bus. */
public interface IModBusEvent {
}
