package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's ServerTickEvent: posted after (Post) each server tick. */
public abstract class ServerTickEvent extends Event {
    protected ServerTickEvent() {
    }

    public static class Post extends ServerTickEvent {
        public Post() {
        }
    }
}
