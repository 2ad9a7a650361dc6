package net.tallanor.dots.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

/**
 * The Dream Realm's dimension effects: an overworld sky, clouds at the
 * overworld's height and the overworld's fog falloff. The sun, moon and stars
 * follow each biome's virtual time through {@code LevelRendererSkyMixin}, and
 * the low fog below Y=0 comes from {@link DreamRealmFogHandler}.
 */
public class DreamRealmSpecialEffects extends DimensionSpecialEffects {

    /** The overworld's cloud height. */
    private static final float CLOUD_LEVEL = 192.0F;

    public DreamRealmSpecialEffects() {
        super(CLOUD_LEVEL, true, DimensionSpecialEffects.SkyType.NORMAL, false, false);
    }

    /** Darkens the fog with the sky, as the overworld does. */
    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float skyBrightness) {
        return fogColor.multiply(
                skyBrightness * 0.94F + 0.06F,
                skyBrightness * 0.94F + 0.06F,
                skyBrightness * 0.91F + 0.09F);
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        return false;
    }
}
