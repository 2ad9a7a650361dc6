/*
 * Exposes GameRenderer's non-public getFov, so other code can read the current field of view by
 * casting to this interface.
 */
package net.tallanor.dots.core;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererFovInvoker {
    @Invoker("getFov")
    double dots$getFov(Camera camera, float partialTick, boolean useFovSetting);
}
