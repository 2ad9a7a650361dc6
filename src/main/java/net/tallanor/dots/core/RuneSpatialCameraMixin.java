package net.tallanor.dots.core;

import net.tallanor.dots.client.spatial.SpatialRunePanel;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the rune spatial interface is engaged the camera is placed and rotated as given by
 * {@link SpatialRunePanel#cameraPlacement}. {@link RuneSpatialOptionsMixin} forces
 * {@link net.minecraft.client.CameraType#THIRD_PERSON_BACK} for the duration; everything here is
 * gated on the camera being detached.
 *
 * Runs at TAIL of {@code Camera#setup}, after the followed entity has set position+rotation.
 */
@Mixin(Camera.class)
public abstract class RuneSpatialCameraMixin {

    @Shadow protected abstract void setPosition(Vec3 pos);
    @Shadow protected abstract void setRotation(float yRot, float xRot);

    /**
     * TAIL of setup, so the vanilla position and rotation are already set and are passed in as the
     * starting point.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void dots$placeForRunePanel(BlockGetter level, Entity entity, boolean detached,
            boolean mirrored, float partialTick, CallbackInfo ci) {
        // Only detached cameras following the local player are moved.
        if (detached && SpatialRunePanel.isEngaged()) {
            // Cameras following any other entity, such as a spectated one, keep vanilla placement.
            if (entity != Minecraft.getInstance().player) {
                return;
            }
            Camera self = (Camera) (Object) this;
            SpatialRunePanel.Placement placement = SpatialRunePanel.cameraPlacement(
                    entity, partialTick, self.getPosition(), self.getYRot(), self.getXRot());
            // A null placement leaves the vanilla third-person placement in place for this frame.
            if (placement == null) {
                return;
            }
            this.setRotation(placement.yaw(), placement.pitch());
            this.setPosition(placement.pos());
        }
    }
}
