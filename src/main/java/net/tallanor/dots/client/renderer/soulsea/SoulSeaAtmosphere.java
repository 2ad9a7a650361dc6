/*
 * Describes a complete Soul Sea atmosphere as an immutable record of sky colours, fog, clouds,
 * mist, motes, figures, an ambient level and a water tint, with a nested record for each layer.
 * Six presets are defined as constants and kept in one fixed list, which presets, ids and byId all
 * share. byId is a linear lookup that returns null for any unmatched id, and callers supply their
 * own default. Layers a preset does not use share placeholder records whose enabled flag is false.
 * recoloured derives an accent-tinted copy and leaves the geometry, counts and timings untouched.
 */
package net.tallanor.dots.client.renderer.soulsea;

import java.util.List;

/**
 * A complete atmosphere for the Soul Sea: sky gradient, fog, cloudscape, mist, motes and silhouette
 * figures. Six presets are available by id, and an atmosphere can be recoloured towards an accent.
 */
public record SoulSeaAtmosphere(
        String id,
        SoulSeaSunProfile.Tint zenith,
        SoulSeaSunProfile.Tint horizon,
        Fog fog,
        Clouds clouds,
        Mist mist,
        Motes motes,
        Figures figures,
        float ambient,
        int waterTint
) {
    /**
     * recoloured keeps the start and end values and changes only the tint. Each preset has start
     * below end, e.g. 4 to 44 for abyss.
     */
    public record Fog(SoulSeaSunProfile.Tint tint, float start, float end) {
    }

    /**
     * Only the tint takes an accent under recoloured. The other values are copied as they are.
     */
    public record Clouds(boolean enabled, SoulSeaSunProfile.Tint tint, float alpha, float altitude,
                         float spacing, int layers, float scale, float drift) {
    }

    public record Mist(boolean enabled, SoulSeaSunProfile.Tint tint, float alpha, float base,
                       float spacing, int layers, float scale, float drift) {
    }

    /**
     * orbit chooses between the circling path and the rising, wrapping path in the ambience
     * renderer. That renderer also multiplies size and speed by random per-mote factors.
     */
    public record Motes(boolean enabled, SoulSeaSunProfile.Tint tint, int count, float size, float speed, boolean orbit) {
    }

    /** Dark silhouette figures standing in a ring near the edge of the dome floor. */
    public record Figures(boolean enabled, SoulSeaSunProfile.Tint tint, int count, float height, float alpha) {
    }

    /**
     * Placeholder layers for presets that lack them, with only the enabled flag mattering. The
     * ambience renderer skips motes and figures when they are disabled or their count is zero or
     * less.
     */
    private static final Clouds NO_CLOUDS = new Clouds(false, new SoulSeaSunProfile.Tint(1.0F, 1.0F, 1.0F),
            0.0F, 0.0F, 0.0F, 0, 1.0F, 0.0F);
    private static final Mist NO_MIST = new Mist(false, new SoulSeaSunProfile.Tint(1.0F, 1.0F, 1.0F),
            0.0F, 0.0F, 0.0F, 0, 1.0F, 0.0F);
    private static final Motes NO_MOTES = new Motes(false, new SoulSeaSunProfile.Tint(1.0F, 1.0F, 1.0F),
            0, 0.0F, 0.0F, false);
    /**
     * The black tint sits alongside the near-black tint of the only preset that enables figures.
     */
    private static final Figures NO_FIGURES = new Figures(false, new SoulSeaSunProfile.Tint(0.0F, 0.0F, 0.0F), 0, 0.0F, 0.0F);

    /** A clear, dark void with a slow drift of amethyst motes and silhouette figures. */
    public static final SoulSeaAtmosphere ABYSS = new SoulSeaAtmosphere(
            "abyss",
            new SoulSeaSunProfile.Tint(0.007F, 0.007F, 0.014F),
            new SoulSeaSunProfile.Tint(0.055F, 0.035F, 0.095F),
            new Fog(new SoulSeaSunProfile.Tint(0.022F, 0.016F, 0.038F), 4.0F, 44.0F),
            NO_CLOUDS,
            new Mist(true, new SoulSeaSunProfile.Tint(0.16F, 0.12F, 0.26F),
                    0.16F, 0.15F, 0.55F, 3, 0.016F, 0.0012F),
            new Motes(true, new SoulSeaSunProfile.Tint(0.6F, 0.48F, 0.95F), 90, 0.1F, 0.1F, false),
            new Figures(true, new SoulSeaSunProfile.Tint(0.01F, 0.008F, 0.02F), 28, 2.6F, 0.92F),
            0.05F,
            0x0B0A16
    );

    /** A grey sky of slate clouds and heavy mist. */
    public static final SoulSeaAtmosphere STORM = new SoulSeaAtmosphere(
            "storm",
            new SoulSeaSunProfile.Tint(0.20F, 0.21F, 0.245F),
            new SoulSeaSunProfile.Tint(0.58F, 0.60F, 0.645F),
            new Fog(new SoulSeaSunProfile.Tint(0.50F, 0.52F, 0.57F), 8.0F, 68.0F),
            new Clouds(true, new SoulSeaSunProfile.Tint(0.42F, 0.44F, 0.50F),
                    0.62F, 46.0F, 5.0F, 3, 0.010F, 0.0016F),
            new Mist(true, new SoulSeaSunProfile.Tint(0.90F, 0.92F, 0.96F),
                    0.34F, 0.10F, 0.70F, 4, 0.013F, 0.0010F),
            NO_MOTES,
            NO_FIGURES,
            0.38F,
            0x5C6672
    );

    /** A bright white-gold cloudscape with drifting light. */
    public static final SoulSeaAtmosphere RADIANT = new SoulSeaAtmosphere(
            "radiant",
            new SoulSeaSunProfile.Tint(0.62F, 0.66F, 0.78F),
            new SoulSeaSunProfile.Tint(1.0F, 0.86F, 0.52F),
            new Fog(new SoulSeaSunProfile.Tint(0.96F, 0.84F, 0.58F), 16.0F, 86.0F),
            new Clouds(true, new SoulSeaSunProfile.Tint(1.0F, 0.82F, 0.45F),
                    0.55F, 54.0F, 6.0F, 3, 0.009F, 0.0011F),
            new Mist(true, new SoulSeaSunProfile.Tint(1.0F, 0.93F, 0.76F),
                    0.20F, 0.10F, 0.70F, 3, 0.012F, 0.0009F),
            new Motes(true, new SoulSeaSunProfile.Tint(1.0F, 0.90F, 0.58F), 140, 0.11F, 0.13F, false),
            NO_FIGURES,
            0.78F,
            0xE0B457
    );

    /** A teal sky with slowly orbiting motes and pale mist. */
    public static final SoulSeaAtmosphere SPIRIT = new SoulSeaAtmosphere(
            "spirit",
            new SoulSeaSunProfile.Tint(0.15F, 0.20F, 0.22F),
            new SoulSeaSunProfile.Tint(0.48F, 0.60F, 0.62F),
            new Fog(new SoulSeaSunProfile.Tint(0.38F, 0.47F, 0.49F), 10.0F, 76.0F),
            new Clouds(true, new SoulSeaSunProfile.Tint(0.50F, 0.58F, 0.60F),
                    0.50F, 40.0F, 5.0F, 2, 0.011F, 0.0013F),
            new Mist(true, new SoulSeaSunProfile.Tint(0.78F, 0.88F, 0.90F),
                    0.24F, 0.10F, 0.70F, 3, 0.013F, 0.0010F),
            new Motes(true, new SoulSeaSunProfile.Tint(0.82F, 0.98F, 1.0F), 120, 0.13F, 0.30F, true),
            NO_FIGURES,
            0.42F,
            0x3E5A5E
    );

    /** Low ember clouds and rising cinders under a dark red sky. */
    public static final SoulSeaAtmosphere EMBER = new SoulSeaAtmosphere(
            "ember",
            new SoulSeaSunProfile.Tint(0.10F, 0.025F, 0.018F),
            new SoulSeaSunProfile.Tint(0.88F, 0.26F, 0.06F),
            new Fog(new SoulSeaSunProfile.Tint(0.30F, 0.075F, 0.035F), 6.0F, 58.0F),
            new Clouds(true, new SoulSeaSunProfile.Tint(0.72F, 0.20F, 0.06F),
                    0.58F, 38.0F, 4.5F, 3, 0.011F, 0.0020F),
            new Mist(true, new SoulSeaSunProfile.Tint(0.60F, 0.20F, 0.09F),
                    0.26F, 0.10F, 0.60F, 3, 0.014F, 0.0016F),
            new Motes(true, new SoulSeaSunProfile.Tint(1.0F, 0.55F, 0.20F), 160, 0.10F, 0.22F, false),
            NO_FIGURES,
            0.32F,
            0x8E2A10
    );

    /** A clean blue sky, high pale cloud and quiet motes. */
    public static final SoulSeaAtmosphere SERENE = new SoulSeaAtmosphere(
            "serene",
            new SoulSeaSunProfile.Tint(0.05F, 0.11F, 0.22F),
            new SoulSeaSunProfile.Tint(0.30F, 0.55F, 0.80F),
            new Fog(new SoulSeaSunProfile.Tint(0.28F, 0.50F, 0.72F), 14.0F, 80.0F),
            new Clouds(true, new SoulSeaSunProfile.Tint(0.75F, 0.88F, 1.0F),
                    0.40F, 50.0F, 6.0F, 2, 0.009F, 0.0009F),
            new Mist(true, new SoulSeaSunProfile.Tint(0.80F, 0.92F, 1.0F),
                    0.18F, 0.10F, 0.70F, 3, 0.012F, 0.0008F),
            new Motes(true, new SoulSeaSunProfile.Tint(0.75F, 0.90F, 1.0F), 90, 0.11F, 0.12F, false),
            NO_FIGURES,
            0.55F,
            0x2E5A82
    );

    /**
     * This order fixes the order of presets() and ids(). byId returns the first match, so the ids
     * must stay unique. List.of gives an unmodifiable list, which presets() can hand out directly.
     */
    private static final List<SoulSeaAtmosphere> PRESETS = List.of(
            ABYSS, STORM, RADIANT, SPIRIT, EMBER, SERENE);

    public static List<SoulSeaAtmosphere> presets() {
        return PRESETS;
    }

    /**
     * Builds a new list on every call, in preset order from abyss to serene.
     */
    public static List<String> ids() {
        return PRESETS.stream().map(SoulSeaAtmosphere::id).toList();
    }

    public static SoulSeaAtmosphere byId(String id) {
        for (SoulSeaAtmosphere preset : PRESETS) {
            // Calling equals on the preset's id means a null argument matches nothing and yields
            // null instead of throwing. Matching is case-sensitive.
            if (preset.id().equals(id)) {
                return preset;
            }
        }
        return null;
    }

    /** Returns a copy with sky, fog, cloud, mist and mote colours recoloured towards `accent`; figures are kept. */
    public SoulSeaAtmosphere recoloured(SoulSeaSunProfile.Tint accent, float strength) {
        // Returns this unchanged when there is no accent or the strength is zero or negative, so
        // callers can pass unaccented values without branching.
        if (accent == null || strength <= 0.0F) {
            return this;
        }
        // Only colours change: the id, fog distances, layer flags, counts, sizes, drift values,
        // ambient level and water tint are all copied. The figures record is reused as is, so
        // silhouettes keep their own tint under any accent.
        return new SoulSeaAtmosphere(
                id,
                SoulSeaSunProfile.recolour(zenith, accent, strength),
                SoulSeaSunProfile.recolour(horizon, accent, strength),
                new Fog(SoulSeaSunProfile.recolour(fog.tint(), accent, strength), fog.start(), fog.end()),
                new Clouds(clouds.enabled(), SoulSeaSunProfile.recolour(clouds.tint(), accent, strength),
                        clouds.alpha(), clouds.altitude(), clouds.spacing(), clouds.layers(),
                        clouds.scale(), clouds.drift()),
                new Mist(mist.enabled(), SoulSeaSunProfile.recolour(mist.tint(), accent, strength),
                        mist.alpha(), mist.base(), mist.spacing(), mist.layers(), mist.scale(), mist.drift()),
                new Motes(motes.enabled(), SoulSeaSunProfile.recolour(motes.tint(), accent, strength),
                        motes.count(), motes.size(), motes.speed(), motes.orbit()),
                figures,
                ambient,
                waterTint
        );
    }
}
