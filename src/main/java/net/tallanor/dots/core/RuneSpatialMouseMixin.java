package net.tallanor.dots.core;

import net.tallanor.dots.client.spatial.SpatialRunePanel;
import net.minecraft.client.MouseHandler;

import org.joml.Vector2d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the rune spatial interface is engaged, records the physical cursor position and replaces
 * it with the position remapped by {@link SpatialRunePanel#remapCursor}, if there is one.
 */
@Mixin(MouseHandler.class)
public abstract class RuneSpatialMouseMixin {

    @Shadow private double xpos;
    @Shadow private double ypos;

    /**
     * TAIL, so xpos and ypos already hold the new physical position set by vanilla.
     */
    @Inject(method = "onMove", at = @At("TAIL"))
    private void dots$remapForRunePanel(long window, double x, double y, CallbackInfo ci) {
        if (!SpatialRunePanel.isEngaged()) {
            return;
        }
        // Remember where the mouse really is, and run everything downstream on the remapped position.
        SpatialRunePanel.setPhysicalCursor(this.xpos, this.ypos);
        // The physical position is stored before being overwritten; a null remap leaves the
        // physical position in effect.
        Vector2d remapped = SpatialRunePanel.remapCursor(this.xpos, this.ypos);
        if (remapped != null) {
            this.xpos = remapped.x;
            this.ypos = remapped.y;
        }
    }
}
