/*
 * Connects the overlays to NeoForge's event bus: on logout it clears the objective overlay's
 * state, and after each GUI render it draws every overlay in a fixed order.
 */
package net.tallanor.dots.client.overlay;

import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class OverlayListeners {
    private OverlayListeners() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(OverlayListeners::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(OverlayListeners::onRenderOverlay);
    }

    private static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        NightmareObjectiveOverlay.onLoggingOut();
    }

    /**
     * Later calls paint over earlier ones, so the ability boxes are drawn last and sit on top of
     * anything they overlap.
     */
    private static void onRenderOverlay(RenderGuiEvent.Post event) {
        NightmareObjectiveOverlay.renderOverlay(event.getGuiGraphics());
        NightmareSpellOverlay.renderOverlay(event.getGuiGraphics());
        SleepOverlay.renderOverlay(event.getGuiGraphics());
        SoulEssenceOverlay.INSTANCE.renderOverlay(event.getGuiGraphics());
        TransformationOverlay.renderOverlay(event.getGuiGraphics());
        AbilityOverlay.INSTANCE.renderOverlay(event.getGuiGraphics());
    }
}
