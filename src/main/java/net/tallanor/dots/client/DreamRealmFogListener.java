package net.tallanor.dots.client;

import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Cancels the {@link ViewportEvent.RenderFog} event while the player is in
 * the Dream Realm and below Y=0, so that the near/far distances set here are
 * applied. See {@link DreamRealmFogHandler}.
 */
public final class DreamRealmFogListener {

    private DreamRealmFogListener() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(DreamRealmFogListener::onRenderFog);
    }

    private static void onRenderFog(ViewportEvent.RenderFog event) {
        // Outside the override zone the event is left untouched, so the normal fog applies.
        if (!DreamRealmFogHandler.shouldOverrideFog()) return;
        event.setNearPlaneDistance(DreamRealmFogHandler.nearPlaneDistance());
        event.setFarPlaneDistance(DreamRealmFogHandler.farPlaneDistance());
        // The new distances take effect only because the event is canceled.
        event.setCanceled(true);
    }
}
