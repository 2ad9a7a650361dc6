package net.tallanor.dots.core;

import com.mojang.blaze3d.systems.RenderSystem;

import net.tallanor.dots.client.reflection.PlanarReflection;
import net.tallanor.dots.client.spatial.SpatialRunePanel;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the scene's projection, vertex sorting and view matrix once per level render for the
 * rune spatial interface (see {@link SpatialRunePanel#capturePerspective}).
 */
@Mixin(LevelRenderer.class)
public abstract class RuneSpatialLevelRendererMixin {

    /**
     * TAIL, so the projection and vertex sorting read from RenderSystem are those in effect after
     * the level pass; frustumMatrix serves as the view matrix.
     */
    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void dots$captureRunePanelPerspective(
            DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera,
            GameRenderer gameRenderer, LightTexture lightTexture,
            Matrix4f frustumMatrix, Matrix4f projectionMatrix, CallbackInfo ci) {
        // Planar reflections re-render the world from a mirrored camera; the panel must keep using
        // the real camera's matrices.
        if (PlanarReflection.isRenderingReflection()) {
            return;
        }
        // Called for every non-reflection level render, so the captured matrices belong to the
        // latest real frame.
        SpatialRunePanel.capturePerspective(
                RenderSystem.getProjectionMatrix(), RenderSystem.getVertexSorting(), frustumMatrix);
    }
}
