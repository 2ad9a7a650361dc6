/*
 * Gives the game class a setter for its final main render target; @Mutable removes the final flag
 * so the generated accessor can reassign the field.
 */
package net.tallanor.dots.core;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Setter for the final {@link Minecraft#mainRenderTarget}. */
@Mixin(Minecraft.class)
public interface MinecraftRenderTargetAccessor {

    @Mutable
    @Accessor("mainRenderTarget")
    void dots$setMainRenderTarget(RenderTarget renderTarget);
}
