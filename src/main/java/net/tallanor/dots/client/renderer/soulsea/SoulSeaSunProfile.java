package net.tallanor.dots.client.renderer.soulsea;

import java.util.List;
import java.util.Locale;

/**
 * Immutable description of the sun's appearance. The sun is built from several layers (a shaded
 * core body, a ring, a disk, a bloom, lightning bolts and arcs), and this single value holds every
 * number that shapes them, so a new look is a new instance rather than new rendering code.
 *
 * <ul>
 *   <li>{@link #recoloured(Tint, float)} keeps every layer's shape and brightness but slides its
 *       hue toward an accent colour; the strength sets a minimum amount of accent applied.</li>
 *   <li>{@link #next()} cycles to the next preset in {@link #presets()}.</li>
 * </ul>
 * The four presets are {@link #BLACK_HOLE}, {@link #CORRUPTED_CORE}, {@link #WHITE_FLARE} and
 * {@link #AZURE_CALM}; individual features can be toggled on any profile ({@link #withHorizon},
 * {@link #withCracks}, {@link #withRing}, ...), or combined through {@link #variant()}.
 */
public record SoulSeaSunProfile(
        String id,
        Core core,
        Ring ring,
        Disk disk,
        Bloom bloom,
        Bolts bolts,
        Arcs arcs) {

    // A plain RGB colour with channels in the 0..1 range.
    public record Tint(float r, float g, float b) {
        public static Tint of(int rgb) {
            // The top byte of rgb is ignored. Example: 0x88FFCC gives (136/255 ≈ 0.533, 1.0, 0.8).
            return new Tint(
                    ((rgb >> 16) & 0xFF) / 255.0f,
                    ((rgb >> 8) & 0xFF) / 255.0f,
                    (rgb & 0xFF) / 255.0f);
        }
    }

    // The core body: base colour, band colour and strength, rim lighting and pulse.
    public record Core(
            int rings,
            int sectors,
            Tint base,
            Tint band,
            float bandScale,
            float bandStrength,
            Tint rim,
            float rimStrength,
            float rimPower,
            float pulseAmplitude,
            float pulsePeriodTicks) {}

    // A band around the body.
    public record Ring(
            boolean enabled,
            Tint tint,
            float radiusScale,
            float width,
            float intensity) {}

    // A tilted, spinning disk with an inner and outer colour.
    public record Disk(
            boolean enabled,
            Tint inner,
            Tint outer,
            float innerRadius,
            float outerRadius,
            float tiltDegrees,
            float spinDegreesPerTick,
            float intensity,
            int segments,
            int blades) {}

    // Soft glow around the sun.
    public record Bloom(
            boolean enabled,
            Tint tint,
            float radius,
            float intensity,
            int segments) {}

    // Lightning bolts. {@code count} is how many bolts there are; {@code length}/{@code width}/
    // {@code intensity}/{@code joints}/{@code periodTicks} describe each bolt; {@code seed} fixes
    // their randomness.
    public record Bolts(
            boolean enabled,
            Tint tint,
            int count,
            float length,
            float width,
            float intensity,
            int joints,
            float periodTicks,
            long seed) {}

    // Arcs around the body. {@code radiusScale} places them relative to the core radius;
    // {@code width} and {@code spanDegrees} shape them; {@code intensity} is their brightness.
    public record Arcs(
            boolean enabled,
            Tint tint,
            float radiusScale,
            float width,
            float intensity,
            float spanDegrees) {}

    // Near-black body and rim settings used for the dark horizon look (see withHorizon).
    private static final Tint VOID_BODY = new Tint(0.003f, 0.003f, 0.007f);
    /**
     * BLACK_HOLE's core uses these same constants together with VOID_BODY, so withHorizon(true) on
     * BLACK_HOLE returns a profile equal to BLACK_HOLE.
     */
    private static final float HORIZON_RIM_STRENGTH = 0.14f;
    private static final float HORIZON_RIM_POWER = 7.0f;

    // ===== The presets =====

    // A black hole: void body with a bright rim, ring, disk, bloom and arcs.
    public static final SoulSeaSunProfile BLACK_HOLE = new SoulSeaSunProfile(
            "black_hole",
            new Core(48, 72, VOID_BODY, new Tint(0.05f, 0.06f, 0.09f), 4.0f, 0.0f,
                    new Tint(0.70f, 0.88f, 1.00f), HORIZON_RIM_STRENGTH, HORIZON_RIM_POWER, 0.0f, 1.0f),
            new Ring(true, new Tint(1.0f, 1.0f, 1.0f), 1.006f, 0.040f, 4.50f),
            new Disk(true, new Tint(1.0f, 1.0f, 1.0f), new Tint(0.45f, 0.72f, 1.00f), 1.12f, 3.40f, 12.0f, 0.35f, 1.15f, 128, 9),
            new Bloom(true, new Tint(0.55f, 0.82f, 1.00f), 5.60f, 0.75f, 64),
            new Bolts(false, new Tint(1.0f, 1.0f, 1.0f), 0, 0.0f, 0.0f, 0.0f, 0, 1.0f, 0L),
            new Arcs(true, new Tint(1.0f, 1.0f, 1.0f), 1.17f, 0.30f, 2.40f, 150.0f));

    // A dark red core with orange bands and rim, a red-orange disk and bloom, and white-hot bolts.
    public static final SoulSeaSunProfile CORRUPTED_CORE = new SoulSeaSunProfile(
            "corrupted_core",
            new Core(32, 48, new Tint(0.30f, 0.02f, 0.02f), new Tint(1.00f, 0.42f, 0.14f), 5.5f, 0.90f,
                    new Tint(1.00f, 0.50f, 0.20f), 1.20f, 2.60f, 0.02f, 70.0f),
            new Ring(true, new Tint(1.00f, 0.78f, 0.62f), 1.02f, 0.09f, 2.40f),
            new Disk(true, new Tint(1.00f, 0.55f, 0.32f), new Tint(0.45f, 0.05f, 0.04f), 1.15f, 4.20f, 8.0f, 0.50f, 0.95f, 96, 9),
                    new Bloom(true, new Tint(1.00f, 0.26f, 0.14f), 4.50f, 0.80f, 64),
                    // Fixed seed, so the bolts follow the same pattern every time.
                    new Bolts(true, new Tint(1.00f, 0.93f, 0.90f), 11, 5.5f, 0.045f, 2.50f, 10, 9.0f, 1592639710L),
                    new Arcs(false, new Tint(1.00f, 1.00f, 1.00f), 1.0f, 0.0f, 0.0f, 0.0f));

    // A calm azure sun: blue body, ring, disk and bloom, no bolts or arcs.
    public static final SoulSeaSunProfile AZURE_CALM = new SoulSeaSunProfile(
            "azure_calm",
            new Core(32, 48, new Tint(0.05f, 0.14f, 0.26f), new Tint(0.35f, 0.62f, 0.92f), 5.0f, 0.22f,
                    new Tint(0.55f, 0.80f, 1.00f), 1.10f, 2.20f, 0.012f, 95.0f),
            new Ring(true, new Tint(0.75f, 0.90f, 1.00f), 1.015f, 0.070f, 2.20f),
            new Disk(true, new Tint(0.70f, 0.88f, 1.00f), new Tint(0.20f, 0.40f, 0.65f), 1.12f, 3.60f, 10.0f, 0.18f, 0.65f, 96, 9),
            new Bloom(true, new Tint(0.55f, 0.80f, 1.00f), 5.20f, 0.60f, 64),
            new Bolts(false, new Tint(1.0f, 1.0f, 1.0f), 0, 0.0f, 0.0f, 0.0f, 0, 1.0f, 0L),
            new Arcs(false, new Tint(1.0f, 1.0f, 1.0f), 1.0f, 0.0f, 0.0f, 0.0f));

    // A white star: white body and ring, a pinkish bloom, and bright bolts.
    public static final SoulSeaSunProfile WHITE_FLARE = new SoulSeaSunProfile(
            "white_flare",
            new Core(32, 48, new Tint(1.00f, 1.00f, 0.97f), new Tint(1.00f, 1.00f, 1.00f), 6.0f, 0.18f,
                    new Tint(1.00f, 0.96f, 0.92f), 2.00f, 1.80f, 0.035f, 46.0f),
            new Ring(true, new Tint(1.00f, 1.00f, 1.00f), 1.02f, 0.12f, 3.00f),
            new Disk(true, new Tint(1.00f, 1.00f, 1.00f), new Tint(1.00f, 0.84f, 0.78f), 1.10f, 5.00f, 4.0f, 0.70f, 1.00f, 96, 11),
            new Bloom(true, new Tint(1.00f, 0.86f, 0.86f), 5.0f, 1.00f, 64),
            new Bolts(true, new Tint(1.00f, 1.00f, 1.00f), 14, 7.0f, 0.055f, 3.00f, 11, 7.0f, 485163226L),
            new Arcs(false, new Tint(1.00f, 1.00f, 1.00f), 1.0f, 0.0f, 0.0f, 0.0f));

    // Cycle order used by next().
    private static final List<SoulSeaSunProfile> PRESETS =
            List.of(BLACK_HOLE, CORRUPTED_CORE, WHITE_FLARE, AZURE_CALM);

    /**
     * The list is immutable. Its order, not the order the presets are declared in, drives next()
     * and ids().
     */
    public static List<SoulSeaSunProfile> presets() {
        return PRESETS;
    }

    // The preset ids, in cycle order.
    public static List<String> ids() {
        // Each call builds a new unmodifiable list.
        return PRESETS.stream().map(SoulSeaSunProfile::id).toList();
    }

    // Looks up a preset by id (case-insensitive), or null when it is not a known preset.
    public static SoulSeaSunProfile byId(String id) {
        // Locale.ROOT keeps the lowering independent of the default locale. The preset ids are all
        // lower case, so lowering the input is enough for a case-insensitive match. A null id
        // throws NullPointerException.
        String needle = id.toLowerCase(Locale.ROOT);
        for (SoulSeaSunProfile profile : PRESETS) {
            // Only the presets are searched, so a profile renamed with withId is never found here.
            if (profile.id.equals(needle)) {
                return profile;
            }
        }
        return null;
    }

    // Next preset after this one; a profile that is not a preset goes to the first preset.
    public SoulSeaSunProfile next() {
        // indexOf uses record equality, so any profile equal in every component to a preset counts
        // as that preset. A recoloured or renamed preset is not equal to any preset, so it
        // restarts at the first one.
        int i = PRESETS.indexOf(this);
        if (i < 0) {
            return PRESETS.get(0);
        }
        // The modulo wraps the last preset back to the first.
        return PRESETS.get((i + 1) % PRESETS.size());
    }

    // Band strength set by withCracks(true).
    private static final float CRACK_STRENGTH = 0.9f;

    // How far starBody blends the lifted accent toward white.
    private static final float STAR_WHITENESS = 0.45f;

    /**
     * Shifts a tint's hue toward the accent while keeping its brightness (its max channel), with
     * no minimum accent strength. A black tint stays unchanged, and a black accent turns every
     * tint black.
     */
    public static Tint recolour(Tint original, Tint accent) {
        return recolour(original, accent, 0.0f);
    }

    /**
     * Slides a tint toward an accent colour while preserving the tint's brightness.
     *
     * @param saturationKeepWhite minimum share of the accent hue in the result, clamped to
     *                            {@code [0,1]}; a tint that is already more saturated keeps its
     *                            own share.
     */
    public static Tint recolour(Tint original, Tint accent, float saturationKeepWhite) {
        float value = Math.max(original.r(), Math.max(original.g(), original.b()));
        // Here and in lifted, a max channel at or below 0.001 counts as black. Near-black tints
        // such as the void body (max 0.007) still count as coloured.
        if (value <= 0.001f) {
            // Black has no brightness for the accent to fill.
            return original;
        }
        float peak = Math.max(accent.r(), Math.max(accent.g(), accent.b()));
        if (peak <= 0.001f) {
            // Black accent: every tint collapses to black.
            return new Tint(0.0f, 0.0f, 0.0f);
        }
        // The tint's saturation (0 for grey/white); this much of the result takes the accent hue,
        // the rest stays grey.
        float floor = Math.min(original.r(), Math.min(original.g(), original.b()));
        // Worked example: original (0.8, 0.4, 0.2) has value 0.8 and floor 0.2, so chroma is 1 -
        // 0.2/0.8 = 0.75. With accent (0, 1, 0.5) and strength 0, effective is 0.75 and star is
        // 0.25, giving (0.2, 0.8, 0.5). The max channel is still 0.8.
        float chroma = 1.0f - floor / value;
        final float wash = chroma;
        // A strength below 0 acts as 0, and one above 1 acts as 1. Effective never drops below the
        // tint's own chroma. A grey or white tint (chroma 0) therefore stays unchanged at strength
        // 0 and only takes the accent hue when a positive strength is given.
        float effective = Math.max(wash, Math.min(1.0f, Math.max(0.0f, saturationKeepWhite)));
        final float star = 1.0f - effective;
        // The accent is divided by its peak, so one channel of accent/peak is exactly 1, and star
        // + effective is 1. The largest output channel therefore equals value, which is how
        // brightness is kept.
        return new Tint(
                value * (star + effective * accent.r() / peak),
                value * (star + effective * accent.g() / peak),
                value * (star + effective * accent.b() / peak));
    }

    /**
     * Rescales a tint's brightness (its max channel) to {@code target} while keeping its hue;
     * dark tints are lifted and bright ones lowered, each channel capped at 1. Black has no hue
     * to keep, so it becomes a grey at {@code target}.
     */
    private static Tint lifted(Tint tint, float target) {
        float peak = Math.max(tint.r(), Math.max(tint.g(), tint.b()));
        if (peak <= 0.001f) {
            return new Tint(target, target, target);
        }
        // Example: (0.2, 0.1, 0) with target 0.97 gives k = 4.85 and (0.97, 0.485, 0). Every
        // channel is at most the peak, so the cap at 1 only takes effect when target is above 1.
        float k = target / peak; // >1 lifts a dark tint; <1 darkens a bright one.
        return new Tint(
                Math.min(1.0f, tint.r() * k),
                Math.min(1.0f, tint.g() * k),
                Math.min(1.0f, tint.b() * k));
    }

    /**
     * A bright star body colour: the accent lifted to near-full brightness, then blended toward
     * white by {@link #STAR_WHITENESS}.
     */
    private static Tint starBody(Tint accent) {
        // Example: accent (1, 0, 0) lifts to (0.97, 0, 0). Blended 0.45 toward white, it becomes
        // (0.9835, 0.45, 0.45).
        Tint hot = lifted(accent, 0.97f);
        float w = STAR_WHITENESS;
        return new Tint(
                hot.r() + (1.0f - hot.r()) * w,
                hot.g() + (1.0f - hot.g()) * w,
                hot.b() + (1.0f - hot.b()) * w);
    }

    /**
     * Returns a copy with every layer colour recoloured toward the accent, with no minimum accent
     * strength. Sizes, speeds and counts are untouched.
     */
    public SoulSeaSunProfile recoloured(Tint accent) {
        return recoloured(accent, 0.0f);
    }

    /**
     * Returns a copy with every colour of every layer (core base, band and rim, ring, both disk
     * tones, bloom, bolts and arcs) passed through {@link #recolour(Tint, Tint, float)}. Sizes,
     * speeds and counts are untouched.
     */
    public SoulSeaSunProfile recoloured(Tint accent, float saturationKeepWhite) {
        // The id is copied unchanged. A recoloured preset therefore keeps its preset id, even
        // though next() no longer recognises it.
        return new SoulSeaSunProfile(id,
                new Core(core.rings(), core.sectors(),
                        recolour(core.base(), accent, saturationKeepWhite),
                        recolour(core.band(), accent, saturationKeepWhite),
                        core.bandScale(), core.bandStrength(),
                        recolour(core.rim(), accent, saturationKeepWhite),
                        core.rimStrength(), core.rimPower(),
                        core.pulseAmplitude(), core.pulsePeriodTicks()),
                new Ring(ring.enabled(), recolour(ring.tint(), accent, saturationKeepWhite),
                        ring.radiusScale(), ring.width(), ring.intensity()),
                new Disk(disk.enabled(), recolour(disk.inner(), accent, saturationKeepWhite), recolour(disk.outer(), accent, saturationKeepWhite),
                        disk.innerRadius(), disk.outerRadius(), disk.tiltDegrees(),
                        disk.spinDegreesPerTick(), disk.intensity(), disk.segments(), disk.blades()),
                new Bloom(bloom.enabled(), recolour(bloom.tint(), accent, saturationKeepWhite), bloom.radius(), bloom.intensity(), bloom.segments()),
                new Bolts(bolts.enabled(), recolour(bolts.tint(), accent, saturationKeepWhite),
                        bolts.count(), bolts.length(), bolts.width(), bolts.intensity(),
                        bolts.joints(), bolts.periodTicks(), bolts.seed()),
                new Arcs(arcs.enabled(), recolour(arcs.tint(), accent, saturationKeepWhite),
                        arcs.radiusScale(), arcs.width(), arcs.intensity(), arcs.spanDegrees()));
    }

    // ===== Per-part switches (chainable) =====
    // Each returns a copy, so e.g. {@code BLACK_HOLE.withArcs(false)} is itself a reusable variant.

    public SoulSeaSunProfile withId(String newId) {
        return new SoulSeaSunProfile(newId, core, ring, disk, bloom, bolts, arcs);
    }

    public SoulSeaSunProfile withCore(Core newCore) {
        return new SoulSeaSunProfile(id, newCore, ring, disk, bloom, bolts, arcs);
    }

    /**
     * True sets the near-black void body with the horizon rim strength and power; false gives the
     * body a bright star colour derived from the rim tint and keeps the current rim settings.
     */
    public SoulSeaSunProfile withHorizon(boolean horizon) {
        // With false, the rim strength and power stay as they were. BLACK_HOLE thus keeps its weak
        // 0.14 rim on the new bright body.
        Tint body = horizon ? VOID_BODY : starBody(core.rim());
        float rimStrength = horizon ? HORIZON_RIM_STRENGTH : core.rimStrength();
        float rimPower = horizon ? HORIZON_RIM_POWER : core.rimPower();
        return withCore(new Core(core.rings(), core.sectors(),
                body,
                core.band(), core.bandScale(), core.bandStrength(),
                core.rim(), rimStrength, rimPower,
                core.pulseAmplitude(), core.pulsePeriodTicks()));
    }

    /**
     * A vein tint that stays visible on the given body: a dark version of the accent on a bright
     * body, a fully bright version on a dark body.
     */
    private static Tint veinTint(Tint body, Tint accent) {
        float bodyValue = Math.max(body.r(), Math.max(body.g(), body.b()));
        // The body's max channel decides the vein. Above 0.5 the accent is darkened to 0.22;
        // otherwise it is lifted to full. The void body (max 0.007) therefore gets fully bright
        // veins.
        return bodyValue > 0.5f ? lifted(accent, 0.22f) : lifted(accent, 1.0f);
    }

    /**
     * Shows or hides the core's crack bands. Showing sets the band colour from the rim tint
     * (legible against the current body) and the band strength to {@link #CRACK_STRENGTH};
     * hiding keeps the band colour and sets the strength to zero.
     */
    public SoulSeaSunProfile withCracks(boolean cracks) {
        Tint band = cracks ? veinTint(core.base(), core.rim()) : core.band();
        return withCore(new Core(core.rings(), core.sectors(),
                core.base(),
                band, core.bandScale(), cracks ? CRACK_STRENGTH : 0.0f,
                core.rim(), core.rimStrength(), core.rimPower(),
                core.pulseAmplitude(), core.pulsePeriodTicks()));
    }

    // Sets the ring's enabled flag; every other ring parameter is kept.
    public SoulSeaSunProfile withRing(boolean enabled) {
        return new SoulSeaSunProfile(id, core,
                new Ring(enabled, ring.tint(), ring.radiusScale(), ring.width(), ring.intensity()),
                disk, bloom, bolts, arcs);
    }

    // Sets the disk's enabled flag; every other disk parameter is kept.
    public SoulSeaSunProfile withDisk(boolean enabled) {
        return new SoulSeaSunProfile(id, core, ring,
                new Disk(enabled, disk.inner(), disk.outer(), disk.innerRadius(),
                        disk.outerRadius(), disk.tiltDegrees(), disk.spinDegreesPerTick(),
                        disk.intensity(), disk.segments(), disk.blades()),
                bloom, bolts, arcs);
    }

    // Sets the bloom's enabled flag; every other bloom parameter is kept.
    public SoulSeaSunProfile withBloom(boolean enabled) {
        return new SoulSeaSunProfile(id, core, ring, disk,
                new Bloom(enabled, bloom.tint(), bloom.radius(), bloom.intensity(), bloom.segments()),
                bolts, arcs);
    }

    /**
     * Sets the bolts' enabled flag. Unset values (a count below 1, fewer than 2 joints, or a
     * non-positive length, width, intensity or period) are replaced by defaults, so bolts on a
     * profile built without them still show something; tint and seed are kept.
     */
    public SoulSeaSunProfile withBolts(boolean enabled) {
        // These defaults apply even when disabling, so the stored bolts always have at least one
        // bolt and two joints. The fallback length, width, intensity and period equal those of
        // CORRUPTED_CORE's bolts. A zero seed is kept as it is.
        return new SoulSeaSunProfile(id, core, ring, disk, bloom,
                new Bolts(enabled, bolts.tint(),
                        Math.max(1, bolts.count()),
                        bolts.length() > 0.0f ? bolts.length() : 5.5f,
                        bolts.width() > 0.0f ? bolts.width() : 0.045f,
                        bolts.intensity() > 0.0f ? bolts.intensity() : 2.5f,
                        Math.max(2, bolts.joints()),
                        bolts.periodTicks() > 0.0f ? bolts.periodTicks() : 9.0f,
                        bolts.seed()),
                arcs);
    }

    /**
     * Sets the arcs' enabled flag. Non-positive radius scale, width, intensity or span are
     * replaced by defaults, so arcs on a profile built without them still show something; the
     * tint is kept.
     */
    public SoulSeaSunProfile withArcs(boolean enabled) {
        // As with bolts, non-positive values are replaced even when the arcs are being disabled.
        return new SoulSeaSunProfile(id, core, ring, disk, bloom, bolts,
                new Arcs(enabled, arcs.tint(),
                        arcs.radiusScale() > 0.0f ? arcs.radiusScale() : 1.02f,
                        arcs.width() > 0.0f ? arcs.width() : 0.22f,
                        arcs.intensity() > 0.0f ? arcs.intensity() : 1.5f,
                        arcs.spanDegrees() > 0.0f ? arcs.spanDegrees() : 120.0f));
    }

    // ===== Variant builder =====
    // Collects any of the overrides above and applies them in one go:
    //
    //   SoulSeaSunProfile.variant()                       // builds on BLACK_HOLE
    //       .accent(0x88FFCC).horizon(false)
    //       .ring(false).arcs(false)
    //       .build();
    //
    // Only the overrides that were set are applied, in a fixed order (accent, horizon, cracks,
    // layer toggles, id), so the result does not depend on call order.

    public static Builder variant() {
        // BLACK_HOLE is the base when no profile is given.
        return new Builder(BLACK_HOLE);
    }

    public static Builder variant(SoulSeaSunProfile base) {
        return new Builder(base);
    }

    public static final class Builder {
        private final SoulSeaSunProfile base;
        private Tint accent;
        /**
         * Stays 0 unless set, which gives recolour no minimum accent share.
         */
        private float accentStrength;
        /**
         * These fields are Boolean rather than boolean so that null means "not set", and build
         * then leaves that part of the base alone.
         */
        private Boolean horizon;
        private Boolean cracks;
        private Boolean ring;
        private Boolean disk;
        private Boolean bloom;
        private Boolean bolts;
        private Boolean arcs;
        private String id;

        private Builder(SoulSeaSunProfile base) {
            this.base = base;
        }

        public Builder accent(Tint tint) {
            this.accent = tint;
            return this;
        }

        public Builder accent(int rgb) {
            return accent(Tint.of(rgb));
        }

        public Builder accentStrength(float strength) {
            this.accentStrength = strength;
            return this;
        }

        public Builder horizon(boolean horizon) {
            this.horizon = horizon;
            return this;
        }

        public Builder cracks(boolean cracks) {
            this.cracks = cracks;
            return this;
        }

        public Builder ring(boolean enabled) {
            this.ring = enabled;
            return this;
        }

        public Builder disk(boolean enabled) {
            this.disk = enabled;
            return this;
        }

        public Builder bloom(boolean enabled) {
            this.bloom = enabled;
            return this;
        }

        public Builder bolts(boolean enabled) {
            this.bolts = enabled;
            return this;
        }

        public Builder arcs(boolean enabled) {
            this.arcs = enabled;
            return this;
        }

        public Builder id(String newId) {
            this.id = newId;
            return this;
        }

        /** Applies the collected overrides to the base and returns the resulting profile. */
        public SoulSeaSunProfile build() {
            // With no overrides set, build returns the base instance itself.
            SoulSeaSunProfile p = base;
            if (accent != null) {
                // Recolouring runs first so that horizon and cracks, which derive the body and
                // band from the rim, work from the already recoloured rim. accentStrength is only
                // read here, so it has no effect unless an accent was set.
                p = p.recoloured(accent, accentStrength);
            }
            if (horizon != null) {
                p = p.withHorizon(horizon);
            }
            if (cracks != null) {
                // Cracks run after horizon because veinTint picks a dark or bright vein from the
                // current body. With horizon(false) the body is the bright star colour, so the
                // vein comes out dark.
                p = p.withCracks(cracks);
            }
            if (ring != null) {
                p = p.withRing(ring);
            }
            if (disk != null) {
                p = p.withDisk(disk);
            }
            if (bloom != null) {
                p = p.withBloom(bloom);
            }
            if (bolts != null) {
                p = p.withBolts(bolts);
            }
            if (arcs != null) {
                p = p.withArcs(arcs);
            }
            if (id != null) {
                p = p.withId(id);
            }
            return p;
        }
    }
}
