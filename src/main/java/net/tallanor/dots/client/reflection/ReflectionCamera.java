package net.tallanor.dots.client.reflection;

import net.minecraft.client.Camera;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The camera used for the planar reflection pass: it renders the scene as if at the player's eye,
 * reflected across the water plane.
 */
public class ReflectionCamera extends Camera {

    /**
     * Positions this camera by reflecting {@code entity}'s eye (and view direction) across the
     * plane through {@code planePoint} with normal {@code planeNormal}.
     *
     * @param thirdPersonReverse whether the regular camera is in the reversed third-person mode —
     *                           pass through {@code options.getCameraType().isMirrored()}.
     */
    public void mirror(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse,
            float partialTick, Vec3 planePoint, Vec3 planeNormal) {
        // Runs the normal camera setup first, so the eye and look direction are the player's
        // before they are mirrored.
        this.setup(level, entity, detached, thirdPersonReverse, partialTick);

        // Distance from the eye to the plane along the normal, then mirror the eye across it.
        Vec3 eye = this.getPosition();
        // Example: eye y=65, plane point y=62, normal (0,1,0). distance = 3, so the mirrored eye
        // is at y = 65 − 6 = 59.
        double distance = eye.subtract(planePoint).dot(planeNormal);
        Vec3 mirrored = eye.subtract(planeNormal.scale(2.0 * distance));
        this.setPosition(mirrored.x, mirrored.y, mirrored.z);

        // Mirror the look direction across the plane, then derive Minecraft pitch/yaw from it
        // (horizontal planes flip pitch; a vertical plane would flip yaw instead).
        Vector3f forward = this.getLookVector();
        Vec3 look = new Vec3(forward.x, forward.y, forward.z);
        // Mirrors the look vector across the plane: v − 2(v·n)n. This assumes planeNormal is unit
        // length.
        Vec3 reflected = look.subtract(planeNormal.scale(2.0 * look.dot(planeNormal)));
        // Clamping keeps asin from returning NaN when float drift pushes y just past ±1. Pitch is
        // negated because positive Minecraft pitch looks down.
        float pitch = (float) Math.toDegrees(-Math.asin(Mth.clamp(reflected.y, -1.0, 1.0)));
        // Yaw 0 faces +Z. Example: looking along +X gives atan2(-1, 0) = -90°.
        float yaw = (float) Math.toDegrees(Math.atan2(-reflected.x, reflected.z));
        this.setRotation(yaw, pitch);
    }

    /** Always detached, so the player's own body is drawn in the reflection. */
    @Override
    public boolean isDetached() {
        return true;
    }
}
