/*
 * Holds the client's current Soul Core look as three volatile static values (sun profile, bubble
 * profile and atmosphere), which start as black hole, void and abyss. The element baseline and an
 * explicit set both go through one private apply step. That step resolves each preset id with a
 * fallback and layers the feature toggles on top. When an accent is given, it tints all three
 * values with the same colour and strength. Only set raises the known flag, so renderers just read
 * the getters while other code can tell a baseline look from a chosen one.
 */
package net.tallanor.dots.client.renderer.soulsea;

import net.tallanor.dots.client.renderer.bubble.BubbleProfile;
import net.tallanor.dots.common.SoulCoreLookPresets;

/**
 * Client-side state of the active Soul Core look: the sun profile, the atmosphere and the bubble look.
 * Until a look is set explicitly, the element baseline can be applied as a fallback.
 */
public final class SoulCoreLook {
    private static volatile SoulSeaSunProfile sun = SoulSeaSunProfile.BLACK_HOLE;
    private static volatile BubbleProfile bubble = BubbleProfile.VOID;
    private static volatile SoulSeaAtmosphere atmosphere = SoulSeaAtmosphere.ABYSS;
    /**
     * Stays false until the first call to set. applyElementBaseline never changes it, and no shown
     * code clears it again.
     */
    private static volatile boolean known;

    private SoulCoreLook() {}

    /** Applies the element's baseline look without marking the state as known. */
    public static void applyElementBaseline(String elemId) {
        // The element preset supplies every argument, so the baseline and an explicit look are
        // built by the same apply code.
        SoulCoreLookPresets.Look look = SoulCoreLookPresets.forElement(elemId);
        apply(look.presetId(), look.hasAccent(), look.accentColor(), look.accentStrength(),
                look.horizon(), look.cracks(), look.ring(), look.disk(), look.bloom(), look.bolts(), look.arcs(),
                look.atmosphereId(), look.bubblePresetId(), look.bubbleFilm(), look.bubbleRim(),
                look.bubbleHighlights(), look.bubbleCaustic(), look.bubbleHalo());
    }

    /** Applies the given look and marks the state as known. */
    public static void set(String sunPresetId, boolean hasAccent, int accentColor, float accentStrength,
                           boolean horizon, boolean cracks, boolean ring, boolean disk, boolean bloom,
                           boolean bolts, boolean arcs, String atmosphereId, String bubblePresetId,
                           boolean film, boolean rim, boolean highlights, boolean caustic, boolean halo) {
        apply(sunPresetId, hasAccent, accentColor, accentStrength, horizon, cracks, ring, disk, bloom, bolts,
                arcs, atmosphereId, bubblePresetId, film, rim, highlights, caustic, halo);
        // Written only after apply has stored the new sun, atmosphere and bubble values.
        known = true;
    }

    private static void apply(String sunPresetId, boolean hasAccent, int accentColor, float accentStrength,
                              boolean horizon, boolean cracks, boolean ring, boolean disk, boolean bloom,
                              boolean bolts, boolean arcs, String atmosphereId, String bubblePresetId,
                              boolean film, boolean rim, boolean highlights, boolean caustic, boolean halo) {
        // An unknown or missing id falls back to the default preset instead of failing, and the
        // toggles below still apply to that fallback.
        SoulSeaSunProfile sunBase = SoulSeaSunProfile.byId(sunPresetId);
        if (sunBase == null) {
            sunBase = SoulSeaSunProfile.BLACK_HOLE;
        }
        SoulSeaSunProfile.Builder sunBuilder = SoulSeaSunProfile.variant(sunBase)
                .horizon(horizon).cracks(cracks).ring(ring).disk(disk).bloom(bloom).bolts(bolts).arcs(arcs);
        // Without an accent, accentColor and accentStrength are ignored for all three profiles,
        // not only the sun.
        if (hasAccent) {
            sunBuilder.accent(accentColor).accentStrength(accentStrength);
        }

        SoulSeaAtmosphere atmosphereBase = SoulSeaAtmosphere.byId(atmosphereId);
        if (atmosphereBase == null) {
            atmosphereBase = SoulSeaAtmosphere.ABYSS;
        }
        if (hasAccent) {
            // A strength of zero or less makes recoloured return the preset atmosphere unchanged.
            atmosphereBase = atmosphereBase.recoloured(net.tallanor.dots.client.renderer.soulsea.SoulSeaSunProfile.Tint.of(accentColor), accentStrength);
        }

        BubbleProfile bubbleBase = BubbleProfile.byId(bubblePresetId);
        if (bubbleBase == null) {
            bubbleBase = BubbleProfile.VOID;
        }
        BubbleProfile.Builder bubbleBuilder = BubbleProfile.variant(bubbleBase)
                .film(film).rim(rim).highlights(highlights).caustic(caustic).halo(halo);
        if (hasAccent) {
            bubbleBuilder.accent(accentColor).accentStrength(accentStrength);
        }

        sun = sunBuilder.build();
        atmosphere = atmosphereBase;
        bubble = bubbleBuilder.build();
    }

    public static SoulSeaSunProfile sun() {
        return sun;
    }

    public static BubbleProfile bubble() {
        return bubble;
    }

    public static SoulSeaAtmosphere atmosphere() {
        return atmosphere;
    }

    /** {@code true} once a look has been set explicitly (not just the baseline). */
    public static boolean known() {
        return known;
    }
}
