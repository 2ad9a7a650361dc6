package net.tallanor.dots.client;

import net.tallanor.dots.client.renderer.soulsea.SoulSeaAtmosphere;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaEnvironment;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaSkyRenderer;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaSunProfile;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The Soul Sea's dimension effects: fog colour, sky and lightmap are all taken
 * from the current {@link SoulSeaAtmosphere}.
 */
public class SoulSeaSpecialEffects extends DimensionSpecialEffects {

    public SoulSeaSpecialEffects() {
        // A NaN cloud height turns off cloud rendering, and SkyType.NONE gives no vanilla sun or
        // stars.
        super(Float.NaN, false, DimensionSpecialEffects.SkyType.NONE, false, false);
    }

    /** Uses the atmosphere's fog tint, or black when there is no atmosphere. */
    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float skyBrightness) {
        SoulSeaAtmosphere atmosphere = SoulSeaEnvironment.atmosphere();
        if (atmosphere == null) {
            // Vec3.ZERO is black fog.
            return Vec3.ZERO;
        }
        SoulSeaSunProfile.Tint fog = atmosphere.fog().tint();
        return new Vec3(fog.r(), fog.g(), fog.b());
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        // No column ever gets the thick close-in fog.
        return false;
    }

    /** Paints the sky through {@link SoulSeaSkyRenderer} when an atmosphere is present. */
    @Override
    public boolean renderSky(
            ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix,
            Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        SoulSeaAtmosphere atmosphere = SoulSeaEnvironment.atmosphere();
        if (atmosphere == null) {
            // Returning false leaves the sky to vanilla rendering. True means it has already been
            // drawn.
            return false;
        }
        // Ticks plus the partial tick give a smooth time value; for example, 100 and 0.25 give
        // 100.25.
        return SoulSeaSkyRenderer.render(atmosphere, modelViewMatrix, camera, ticks + partialTick);
    }

    @Override
    public void adjustLightmapColors(
            ClientLevel level, float partialTicks, float skyDarken,
            float blockLightRedFlicker, float skyLight, int pixelX, int pixelY, Vector3f colors) {
        SoulSeaAtmosphere atmosphere = SoulSeaEnvironment.atmosphere();
        if (atmosphere == null) {
            // With no atmosphere the lightmap colours are left unchanged.
            return;
        }
        SoulSeaSunProfile.Tint horizon = atmosphere.horizon();

        // An ambient of 0 leaves the colours as they are, and 1 lifts each channel to max(channel,
        // horizon). With ambient 0.5, channel 0.2 and horizon 0.6, the result is 0.4.
        float ambient = atmosphere.ambient();

        // Blend each channel toward the horizon tint by the ambient factor; the
        // max() means this only ever raises the light, never lowers it.
        colors.set(
                Mth.lerp(ambient, colors.x, Math.max(colors.x, horizon.r())),
                Mth.lerp(ambient, colors.y, Math.max(colors.y, horizon.g())),
                Mth.lerp(ambient, colors.z, Math.max(colors.z, horizon.b())));
    }
}
