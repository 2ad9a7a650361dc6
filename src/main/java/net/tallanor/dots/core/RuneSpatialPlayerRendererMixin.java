package net.tallanor.dots.core;

import com.mojang.blaze3d.vertex.PoseStack;

import net.tallanor.dots.client.spatial.SpatialRunePanel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the rune spatial interface is engaged, the local player is rendered in the pose given by
 * {@link SpatialRunePanel#avatarPose}: the player's body/head/pitch state is overwritten with the
 * pose for exactly the duration of the vanilla render, then restored. Everything else renders
 * untouched.
 */
@Mixin(PlayerRenderer.class)
public abstract class RuneSpatialPlayerRendererMixin {

    /**
     * Per-renderer state, not per-entity: it holds the one player being posed between HEAD and
     * RETURN of a single render call.
     */
    @Unique private boolean dots$posed;
    @Unique private float dots$bodyRot, dots$bodyRotO, dots$headRot, dots$headRotO, dots$xRot, dots$xRotO;

    @Inject(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"))
    private void dots$poseForRunePanel(AbstractClientPlayer entity, float entityYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci) {
        // Reset first so RETURN only restores when this call actually applied a pose.
        this.dots$posed = false;
        if (entity != Minecraft.getInstance().player || !SpatialRunePanel.isEngaged()) {
            return;
        }
        // The interpolated states, as vanilla's render() would compute them
        float vanillaBody = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float vanillaHead = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float vanillaPitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        // The head is passed relative to the body and wrapped to -180..180; for body 10 and head
        // 370 that is 0.
        float[] pose = SpatialRunePanel.avatarPose(vanillaBody,
                Mth.wrapDegrees(vanillaHead - vanillaBody), vanillaPitch);
        if (pose == null) {
            return;
        }
        // The raw fields are saved before they are overwritten, so RETURN can restore them
        // exactly.
        this.dots$bodyRot = entity.yBodyRot;
        this.dots$bodyRotO = entity.yBodyRotO;
        this.dots$headRot = entity.yHeadRot;
        this.dots$headRotO = entity.yHeadRotO;
        this.dots$xRot = entity.getXRot();
        this.dots$xRotO = entity.xRotO;
        this.dots$posed = true;
        // The current (uninterpolated) state mirrors the O state so the lerp used inside render()
        // lands on our pose regardless of the render tick's partialTick — no frame blending.
        entity.yBodyRot = entity.yBodyRotO = pose[0];
        // avatarPose gives body yaw, head yaw relative to the body, and pitch; the head is stored
        // absolute, so body 30 and relative -20 give 10.
        entity.yHeadRot = entity.yHeadRotO = pose[0] + pose[1];
        entity.setXRot(pose[2]);
        entity.xRotO = pose[2];
    }

    @Inject(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("RETURN"))
    private void dots$restoreAfterRunePanel(AbstractClientPlayer entity, float entityYaw,
            float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci) {
        // Skips players that were not posed, including every player other than the local one.
        if (!this.dots$posed) {
            return;
        }
        this.dots$posed = false;
        entity.yBodyRot = this.dots$bodyRot;
        entity.yBodyRotO = this.dots$bodyRotO;
        entity.yHeadRot = this.dots$headRot;
        entity.yHeadRotO = this.dots$headRotO;
        entity.setXRot(this.dots$xRot);
        entity.xRotO = this.dots$xRotO;
    }
}
