package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Stand-in for Minecraft's FogRenderer: works out the fog colour and distances of a frame and lets ViewportEvent listeners change them (nothing is drawn). */
public class FogRenderer {
    // the fog starts from the sky colour at the camera (vanilla also blends in the biome fog colour and sunrise)
    public static void setupColor(Camera camera, float partialTick, ClientLevel level, int renderDistanceChunks, float bossColorModifier) {
        Vec3 sky = level.getSkyColor(camera.getPosition(), partialTick);
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, (float) sky.x, (float) sky.y, (float) sky.z));
    }

    public static void setupFog(Camera camera, FogMode fogMode, float farPlaneDistance, boolean shouldCreateFog, float partialTick) {
        FogType type = camera.getFluidInCamera();
        float start;
        float end;
        if (type == FogType.WATER) {
            start = -8.0F;
            end = 96.0F;
        } else if (fogMode == FogMode.FOG_SKY) {
            start = 0.0F;
            end = farPlaneDistance;
        } else {
            start = farPlaneDistance - Mth.clamp(farPlaneDistance / 10.0F, 4.0F, 64.0F);
            end = farPlaneDistance;
        }
        NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(fogMode, type, camera, start, end));
    }

    public enum FogMode {
        FOG_SKY,
        FOG_TERRAIN
    }
}
