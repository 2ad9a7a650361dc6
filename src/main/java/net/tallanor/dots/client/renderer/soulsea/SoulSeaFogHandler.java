package net.tallanor.dots.client.renderer.soulsea;

import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Fog colour and distance for the Soul Sea.
 *
 * <p>The fog colour blends toward the atmosphere's horizon colour as the camera
 * looks up. Terrain fog with no special fog type gets the atmosphere's start and
 * end distances; all other fog is left to vanilla.
 */
public final class SoulSeaFogHandler {

    private SoulSeaFogHandler() {}

    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        SoulSeaAtmosphere atmosphere = SoulSeaEnvironment.active();
        if (atmosphere == null) return;

        // Looking level or down keeps the fog tint; looking up blends toward the horizon.
        float pitch = event.getCamera().getXRot();
        float horizon = horizonBlend(pitch);

        SoulSeaSunProfile.Tint fog = atmosphere.fog().tint();
        SoulSeaSunProfile.Tint sky = atmosphere.horizon();

        event.setRed(Mth.lerp(horizon, fog.r(), sky.r()));
        event.setGreen(Mth.lerp(horizon, fog.g(), sky.g()));
        event.setBlue(Mth.lerp(horizon, fog.b(), sky.b()));
    }

    public static void onRenderFog(ViewportEvent.RenderFog event) {
        SoulSeaAtmosphere atmosphere = SoulSeaEnvironment.active();
        if (atmosphere == null) return;

        // Terrain fog only.
        if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;

        // Water, lava and other special fog types keep vanilla's handling.
        if (event.getType() != FogType.NONE) return;

        event.setNearPlaneDistance(atmosphere.fog().start());
        event.setFarPlaneDistance(atmosphere.fog().end());
        // Cancelling is what makes the new near and far distances apply; otherwise vanilla's
        // stand.
        event.setCanceled(true);
    }

    /** 0 looking level or down, rising to 0.55 at 40 degrees up and beyond. */
    private static float horizonBlend(float pitch) {
        // Example: pitch -20 gives t = 0.5 and a blend of 0.275. Any downward pitch clamps to 0.
        float t = Mth.clamp((-pitch) / 40f, 0f, 1f);
        return t * 0.55f;
    }
}
