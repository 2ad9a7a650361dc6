package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's RenderFrameEvent: posted after (Post) each frame is drawn. */
public abstract class RenderFrameEvent extends Event {
    protected RenderFrameEvent() {
    }

    public static class Post extends RenderFrameEvent {
        public Post() {
        }
    }
}
