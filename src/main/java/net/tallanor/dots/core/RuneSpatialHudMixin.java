/*
 * Cancels the HUD render at its head whenever SpatialRunePanel reports engaged, so none of the HUD
 * is drawn that frame; the check runs on every render call.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.client.spatial.SpatialRunePanel;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the whole HUD (hotbar, crosshair, chat, ...) while the rune spatial interface is open. */
@Mixin(Gui.class)
public abstract class RuneSpatialHudMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void dots$hideHudForRunePanel(GuiGraphics guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (SpatialRunePanel.isEngaged()) {
            // Cancelling at HEAD skips the whole method body for this frame.
            ci.cancel();
        }
    }
}
