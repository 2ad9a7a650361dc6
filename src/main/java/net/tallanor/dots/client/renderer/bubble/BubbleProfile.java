package net.tallanor.dots.client.renderer.bubble;

import java.util.List;
import java.util.Locale;

/**
 * Configuration record for one bubble appearance preset. Presets are immutable;
 * tweak one with {@link #variant()}, the {@code with*} copies, or tint it with
 * {@link #recoloured(Tint)} to restyle it without rebuilding anything from scratch.
 */
public record BubbleProfile(
        String id,
        Shell shell,
        Film film,
        Rim rim,
        Highlights highlights,
        Caustic caustic,
        Halo halo) {

    public static final class Builder {

        private final BubbleProfile base;
        private Tint accent;
        private float accentStrength;
        /**
         * The boxed fields use null to mean "keep the base value", so only the settings that were
         * called change the result.
         */
        private Float opacity;
        private Float wobble;
        private int rings;
        private int sectors;
        private Boolean film;
        private Boolean rim;
        private Boolean highlights;
        private Boolean caustic;
        private Boolean halo;
        private String id;

        /**
         * The base is never changed; build() returns the base itself when nothing was set.
         */
        private Builder(BubbleProfile base) {
            this.base = base;
        }

        public Builder accent(Tint accentTint) {
            this.accent = accentTint;
            return this;
        }

        /** Accent tint from an {@code 0xRRGGBB} value. */
        public Builder accent(int rgb) {
            return accent(Tint.of(rgb));
        }

        /** How hard the accent tints each layer; {@code 0} keeps each colour's own saturation, {@code 1} applies the accent hue fully. */
        public Builder accentStrength(float strength) {
            this.accentStrength = strength;
            return this;
        }

        /** Scales translucency; {@code 1} keeps the material's own look, lower values fade it out. */
        public Builder opacity(float mult) {
            this.opacity = mult;
            return this;
        }

        /** Surface wobble amplitude; {@code 0} freezes the bubble. */
        public Builder wobble(float amplitude) {
            this.wobble = amplitude;
            return this;
        }

        public Builder detail(int shellRings, int shellSectors) {
            this.rings = shellRings;
            this.sectors = shellSectors;
            return this;
        }

        public Builder film(boolean enabled) {
            this.film = enabled;
            return this;
        }

        public Builder rim(boolean enabled) {
            this.rim = enabled;
            return this;
        }

        public Builder highlights(boolean enabled) {
            this.highlights = enabled;
            return this;
        }

        public Builder caustic(boolean enabled) {
            this.caustic = enabled;
            return this;
        }

        public Builder halo(boolean enabled) {
            this.halo = enabled;
            return this;
        }

        public Builder id(String newId) {
            this.id = newId;
            return this;
        }

        public BubbleProfile build() {
            // Each step copies the previous result, and the with* copies keep the tints, so the
            // accent survives the later steps. The id is applied last, and recoloured keeps
            // whatever id it is given.
            BubbleProfile built = base;
            // accentStrength is read only here, so setting a strength without an accent has no
            // effect.
            if (accent != null) {
                built = built.recoloured(accent, accentStrength);
            }
            if (opacity != null) {
                built = built.withOpacity(opacity);
            }
            if (wobble != null) {
                built = built.withWobble(wobble);
            }
            // Both counts start at 0, so detail is applied only once both are positive. Any zero
            // or negative value keeps the base tessellation. Positive values below 3 are raised to
            // 3 by withDetail.
            if (rings > 0 && sectors > 0) {
                built = built.withDetail(rings, sectors);
            }
            if (film != null) {
                built = built.withFilm(film);
            }
            if (rim != null) {
                built = built.withRim(rim);
            }
            if (highlights != null) {
                built = built.withHighlights(highlights);
            }
            if (caustic != null) {
                built = built.withCaustic(caustic);
            }
            if (halo != null) {
                built = built.withHalo(halo);
            }
            if (id != null) {
                built = built.withId(id);
            }
            return built;
        }
    }

    /**
     * Every preset shares this shell tessellation; withDetail changes it per profile.
     */
    private static final int RINGS = 24;
    private static final int SECTORS = 48;

    /** An RGB colour in 0..1 space. */
    public record Tint(float r, float g, float b) {
        /**
         * Only the low 24 bits are read, so any alpha byte is ignored; for example 0xFF8000
         * becomes (1.0, about 0.502, 0.0).
         */
        public static Tint of(int rgb) {
            return new Tint(
                    ((rgb >> 16) & 0xFF) / 255f,
                    ((rgb >> 8) & 0xFF) / 255f,
                    (rgb & 0xFF) / 255f);
        }
    }

    /** Translucent outer sphere. */
    public record Shell(int rings, int sectors, Tint tint, float faceAlpha, float rimAlpha, float rimPower, float brightness, float wobbleAmplitude, float wobbleSpeed) {
    }

    /** Iridescent thin-film band. */
    public record Film(boolean enabled, float strength, float rimBias, float bands, float saturation, float baseThickness, float drainGradient, float pathGain, float swirlAmount, float swirlScale, float swirlSpeed, float driftPerTick) {
    }

    /** Silhouette ring. */
    public record Rim(boolean enabled, Tint tint, float radiusScale, float width, float intensity) {
    }

    /** Bright cap patches on the dome. */
    public record Highlights(boolean enabled, Tint tint, float intensity, List<Highlights.Spot> spots) {

        /** A cap patch: its angle in degrees, its offset and its size. */
        public record Spot(float angleDegrees, float offset, float size) {
        }
    }

    /** Caustic ring arc. */
    public record Caustic(boolean enabled, Tint tint, float radiusScale, float width, float intensity, float centreDegrees, float spanDegrees) {
    }

    /** Faint skirt around the bubble. */
    public record Halo(boolean enabled, Tint tint, float radius, float intensity, int segments) {
    }

    /**
     * This is the two-spot set used by SOAP, SOUL, EMBER and GLASS, and the fallback for an empty
     * spot list in withHighlights.
     */
    private static final List<Highlights.Spot> CLASSIC_SPOTS = List.of(
            new Highlights.Spot(132f, 0.52f, 0.30f),
            new Highlights.Spot(-42f, 0.63f, 0.13f));

    public static final BubbleProfile SOAP = new BubbleProfile("soap",
            new Shell(RINGS, SECTORS, new Tint(0.92f, 0.96f, 1.00f), 0.055f, 0.62f, 2.6f, 1.00f, 0.028f, 0.055f),
            new Film(true, 0.85f, 0.10f, 1.8f, 0.80f, 1.0f, 1.6f, 0.8f, 0.45f, 0.9f, 0.03f, 0.0016f),
            new Rim(true, new Tint(1f, 1f, 1f), 1.00f, 0.045f, 0.9f),
            new Highlights(true, new Tint(1f, 1f, 1f), 1.4f, CLASSIC_SPOTS),
            new Caustic(true, new Tint(1.00f, 0.98f, 0.92f), 0.86f, 0.17f, 0.80f, 312f, 95f),
            new Halo(true, new Tint(0.80f, 0.92f, 1.00f), 1.55f, 0.28f, 48));

    public static final BubbleProfile SOUL = new BubbleProfile("soul",
            new Shell(RINGS, SECTORS, new Tint(0.62f, 0.86f, 1.00f), 0.07f, 0.58f, 2.2f, 1.10f, 0.022f, 0.038f),
            new Film(true, 0.45f, 0.2f, 1.2f, 0.55f, 1.0f, 1.2f, 0.6f, 0.35f, 0.8f, 0.022f, 0.001f),
            new Rim(true, new Tint(0.86f, 0.97f, 1.00f), 1.004f, 0.07f, 1.8f),
            new Highlights(true, new Tint(0.92f, 0.99f, 1.00f), 1.2f, CLASSIC_SPOTS),
            new Caustic(true, new Tint(0.70f, 0.92f, 1.00f), 0.86f, 0.20f, 1.10f, 312f, 110f),
            new Halo(true, new Tint(0.45f, 0.78f, 1f), 1.90f, 0.55f, 48));

    public static final BubbleProfile VOID = new BubbleProfile("void",
            new Shell(RINGS, SECTORS, new Tint(0.16f, 0.07f, 0.26f), 0.15f, 0.80f, 3.4f, 0.85f, 0.034f, 0.026f),
            new Film(true, 0.30f, 0.05f, 1.4f, 0.70f, 1f, 1.4f, 0.7f, 0.50f, 1f, 0.026f, 0.0013f),
            new Rim(true, new Tint(0.78f, 0.52f, 1.00f), 1.006f, 0.055f, 2.2f),
            new Highlights(true, new Tint(0.86f, 0.70f, 1.00f), 0.8f,
                    List.of(new Highlights.Spot(132f, 0.55f, 0.22f))),
            new Caustic(true, new Tint(0.62f, 0.34f, 0.96f), 0.86f, 0.16f, 1.00f, 312f, 100f),
            new Halo(true, new Tint(0.34f, 0.10f, 0.58f), 1.70f, 0.40f, 48));

    public static final BubbleProfile EMBER = new BubbleProfile("ember",
            new Shell(RINGS, SECTORS, new Tint(1.00f, 0.55f, 0.25f), 0.075f, 0.68f, 2.4f, 1.05f, 0.030f, 0.050f),
            new Film(true, 0.55f, 0.15f, 1.6f, 0.75f, 1f, 1.3f, 0.75f, 0.55f, 1.1f, 0.035f, 0.0018f),
            new Rim(true, new Tint(1.00f, 0.60f, 0.25f), 1.005f, 0.06f, 2.0f),
            new Highlights(true, new Tint(1.00f, 0.85f, 0.70f), 1.3f, CLASSIC_SPOTS),
            new Caustic(true, new Tint(1.00f, 0.65f, 0.30f), 0.86f, 0.19f, 1.20f, 312f, 105f),
            new Halo(true, new Tint(1.00f, 0.45f, 0.15f), 1.75f, 0.45f, 48));

    public static final BubbleProfile GLASS = new BubbleProfile("glass",
            new Shell(RINGS, SECTORS, new Tint(0.88f, 0.94f, 0.98f), 0.045f, 0.50f, 3.0f, 1.0f, 0.0f, 0.0f),
            new Film(false, 0f, 0f, 1f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f),
            new Rim(true, new Tint(1.00f, 1.00f, 1.00f), 1.00f, 0.035f, 1.2f),
            new Highlights(true, new Tint(1.00f, 1.00f, 1.00f), 1.6f, CLASSIC_SPOTS),
            new Caustic(true, new Tint(1.00f, 1.00f, 1.00f), 0.86f, 0.14f, 0.90f, 312f, 85f),
            new Halo(false, new Tint(1.00f, 1.00f, 1.00f), 1.40f, 0.0f, 32));

    /**
     * This order sets both presets() and the cycle that next() follows; the list cannot be
     * modified.
     */
    private static final List<BubbleProfile> PRESETS =
            List.of(SOAP, SOUL, VOID, EMBER, GLASS);

    /** All baked-in presets, in order. */
    public static List<BubbleProfile> presets() {
        return PRESETS;
    }

    /** The ids of every preset. */
    public static List<String> ids() {
        // A new list is built on every call, in preset order.
        return PRESETS.stream().map(BubbleProfile::id).toList();
    }

    /** The preset with this id, or {@code null} if none. */
    public static BubbleProfile byId(String id) {
        // Preset ids are all lower case, so the lookup ignores case. Locale.ROOT keeps the
        // lowering independent of the default locale. A null id throws rather than returning null.
        String key = id.toLowerCase(Locale.ROOT);
        for (BubbleProfile profile : PRESETS) {
            if (profile.id.equals(key)) return profile;
        }
        return null;
    }

    /** The next preset in {@link #presets()}, wrapping around; unknown profiles map to the first. */
    public BubbleProfile next() {
        // indexOf compares records by value, so a copy with the same components as a preset counts
        // as that preset. A renamed or otherwise changed copy is not found and restarts at SOAP.
        int i = PRESETS.indexOf(this);
        if (i < 0) return PRESETS.get(0);
        return PRESETS.get((i + 1) % PRESETS.size());
    }

    /**
     * Maps a colour onto a custom accent hue. The original's brightest channel
     * is kept as the result's brightness, and the original's saturation decides
     * how much of the accent hue it takes: a grey stays grey, a fully saturated
     * colour takes the accent hue entirely.
     */
    public static Tint recolour(Tint original, Tint accent) {
        return recolour(original, accent, 0f);
    }

    /**
     * As {@link #recolour(Tint, Tint)}, but the saturation used is at least
     * {@code strength} (clamped to 0..1): 0 keeps the original's own saturation,
     * 1 applies the accent hue fully at the original's brightness.
     */
    public static Tint recolour(Tint original, Tint accent, float strength) {
        // Worked example: SOAP's shell tint (0.92, 0.96, 1.00) has brightness 1.0 and spread 1 -
        // 0.92 = 0.08, so with a red accent (1, 0, 0) and strength 0 it becomes (1.00, 0.92,
        // 0.92). Only the accent's hue matters, because it is divided by its own brightest
        // channel.
        float brightness = Math.max(original.r(), Math.max(original.g(), original.b()));
        // A near-black original is returned unchanged, which also keeps the spread below from
        // dividing by a brightness near zero.
        if (brightness <= 1e-3f) return original;
        float scale = Math.max(accent.r(), Math.max(accent.g(), accent.b()));
        // A near-black accent has no hue to scale up, so every colour maps to black instead of
        // dividing by zero.
        if (scale <= 1e-3f) return new Tint(0f, 0f, 0f);

        // the original's saturation in [0, 1]: 0 is a grey, 1 has a channel at zero
        float spread = 1f - Math.min(original.r(), Math.min(original.g(), original.b())) / brightness;
        // Strength can only raise the saturation, never lower it, so a strongly coloured layer
        // keeps its full accent even at strength 0.
        spread = Math.max(spread, Math.min(1f, Math.max(0f, strength)));
        // spread 0 gives a grey at the original brightness; spread 1 gives the
        // accent hue scaled to that brightness
        float flat = 1f - spread;
        return new Tint(
                brightness * (flat + spread * accent.r() / scale),
                brightness * (flat + spread * accent.g() / scale),
                brightness * (flat + spread * accent.b() / scale));
    }

    /**
     * A copy of this profile with the shell, rim, highlight, caustic and halo
     * tints moved toward {@code accent} by {@link #recolour(Tint, Tint)}; each
     * keeps its own intensity and shape, and the film is left unchanged.
     */
    public BubbleProfile recoloured(Tint accent) {
        return recoloured(accent, 0f);
    }

    /** As {@link #recoloured(Tint)}, at recolour {@code strength} (see {@link #recolour(Tint, Tint, float)}). */
    public BubbleProfile recoloured(Tint accent, float strength) {
        // The film is passed through as is because it has no tint of its own. Intensities, shapes
        // and enabled flags are kept.
        return new BubbleProfile(id,
                new Shell(shell.rings(), shell.sectors(), recolour(shell.tint(), accent, strength),
                        shell.faceAlpha(), shell.rimAlpha(), shell.rimPower(), shell.brightness(),
                        shell.wobbleAmplitude(), shell.wobbleSpeed()),
                film,
                new Rim(rim.enabled(), recolour(rim.tint(), accent, strength), rim.radiusScale(), rim.width(), rim.intensity()),
                new Highlights(highlights.enabled(), recolour(highlights.tint(), accent, strength), highlights.intensity(), highlights.spots()),
                new Caustic(caustic.enabled(), recolour(caustic.tint(), accent, strength), caustic.radiusScale(), caustic.width(), caustic.intensity(), caustic.centreDegrees(), caustic.spanDegrees()),
                new Halo(halo.enabled(), recolour(halo.tint(), accent, strength), halo.radius(), halo.intensity(), halo.segments()));
    }

    /** A copy renamed to {@code newId}. */
    public BubbleProfile withId(String newId) {
        return new BubbleProfile(newId, shell, film, rim, highlights, caustic, halo);
    }

    /** A copy with a new {@link Shell} layer. */
    public BubbleProfile withShell(Shell newShell) {
        return new BubbleProfile(id, newShell, film, rim, highlights, caustic, halo);
    }

    /** Multiplies the translucency: the face (capped at 0.45) and the rim (capped at 1). */
    public BubbleProfile withOpacity(float mult) {
        // A negative multiplier is treated as 0. The face cap applies even when the base is
        // already above it, e.g. SOAP's 0.055 face at 10x gives 0.45, not 0.55.
        float m = Math.max(0f, mult);
        return withShell(new Shell(shell.rings(), shell.sectors(), shell.tint(),
                Math.min(0.45f, shell.faceAlpha() * m), Math.min(1f, shell.rimAlpha() * m),
                shell.rimPower(), shell.brightness(), shell.wobbleAmplitude(), shell.wobbleSpeed()));
    }

    /** Sets the surface wobble amplitude. {@code 0} freezes the bubble; a profile with no wobble speed gets a default one. */
    public BubbleProfile withWobble(float amplitude) {
        float a = Math.max(0f, amplitude);
        return withShell(new Shell(shell.rings(), shell.sectors(), shell.tint(),
                shell.faceAlpha(), shell.rimAlpha(), shell.rimPower(), shell.brightness(),
                a, shell.wobbleSpeed() > 0f ? shell.wobbleSpeed() : 0.04f));
    }

    /** Sets the tessellation (rings and sectors, clamped to at least 3). */
    public BubbleProfile withDetail(int rings, int sectors) {
        return withShell(new Shell(Math.max(3, rings), Math.max(3, sectors), shell.tint(),
                shell.faceAlpha(), shell.rimAlpha(), shell.rimPower(), shell.brightness(),
                shell.wobbleAmplitude(), shell.wobbleSpeed()));
    }

    /** Turns the film band on or off; unset values fall back to a classic default. */
    public BubbleProfile withFilm(boolean enabled) {
        // A value of 0 or less counts as unset and takes the SOAP value, so enabling GLASS's
        // all-zero film gives the classic band. rimBias, swirlSpeed and driftPerTick are copied as
        // they are, so 0 stays 0. Disabling the film also fills in these defaults.
        return new BubbleProfile(id, shell,
                new Film(enabled,
                        film.strength() > 0f ? film.strength() : 0.85f,
                        film.rimBias(),
                        film.bands() > 0f ? film.bands() : 1.8f,
                        film.saturation() > 0f ? film.saturation() : 0.80f,
                        film.baseThickness() > 0f ? film.baseThickness() : 1f,
                        film.drainGradient() > 0f ? film.drainGradient() : 1.6f,
                        film.pathGain() > 0f ? film.pathGain() : 0.8f,
                        film.swirlAmount() > 0f ? film.swirlAmount() : 0.45f,
                        film.swirlScale() > 0f ? film.swirlScale() : 0.9f,
                        film.swirlSpeed(), film.driftPerTick()),
                rim, highlights, caustic, halo);
    }

    /** Turns the rim on or off; unset values fall back to a classic default. */
    public BubbleProfile withRim(boolean enabled) {
        return new BubbleProfile(id, shell, film,
                new Rim(enabled, rim.tint(),
                        rim.radiusScale() > 0f ? rim.radiusScale() : 1f,
                        rim.width() > 0f ? rim.width() : 0.045f,
                        rim.intensity() > 0f ? rim.intensity() : 1f),
                highlights, caustic, halo);
    }

    /** Turns the cap highlights on or off; an empty spot list means the classic pair. */
    public BubbleProfile withHighlights(boolean enabled) {
        return new BubbleProfile(id, shell, film, rim,
                new Highlights(enabled, highlights.tint(),
                        highlights.intensity() > 0f ? highlights.intensity() : 1.4f,
                        highlights.spots().isEmpty() ? CLASSIC_SPOTS : highlights.spots()),
                caustic, halo);
    }

    /** Turns the caustic ring on or off; unset values fall back to a classic default. */
    public BubbleProfile withCaustic(boolean enabled) {
        return new BubbleProfile(id, shell, film, rim, highlights,
                new Caustic(enabled, caustic.tint(),
                        caustic.radiusScale() > 0f ? caustic.radiusScale() : 0.86f,
                        caustic.width() > 0f ? caustic.width() : 0.17f,
                        caustic.intensity() > 0f ? caustic.intensity() : 0.9f,
                        caustic.centreDegrees(),
                        caustic.spanDegrees() > 0f ? caustic.spanDegrees() : 95f),
                halo);
    }

    /** Turns the halo on or off; unset values fall back to a classic default. */
    public BubbleProfile withHalo(boolean enabled) {
        return new BubbleProfile(id, shell, film, rim, highlights, caustic,
                new Halo(enabled, halo.tint(),
                        halo.radius() > 0f ? halo.radius() : 1.55f,
                        halo.intensity() > 0f ? halo.intensity() : 0.28f,
                        Math.max(8, halo.segments())));
    }

    public static Builder variant() {
        // Without an explicit base, variants start from SOAP.
        return new Builder(SOAP);
    }

    public static Builder variant(BubbleProfile base) {
        return new Builder(base);
    }
}
