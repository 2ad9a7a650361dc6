package net.tallanor.dots.core;

import net.tallanor.dots.client.reflection.ReflectionCulling;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks the reflection visibility graph dirty whenever a section finishes
 * compiling. {@code require = 0} makes the hook on
 * {@code addRecentlyCompiledSection} optional.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererCompileMixin {

    /**
     * Runs once per compiled section. If this optional hook fails to apply, nothing here marks the
     * graph dirty on compile.
     */
    @Inject(method = "addRecentlyCompiledSection", at = @At("HEAD"), require = 0)
    private void dots$markReflectionGraphDirty(SectionRenderDispatcher.RenderSection section, CallbackInfo ci) {
        ReflectionCulling.markDirty();
    }
}
