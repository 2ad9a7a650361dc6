/*
 * Maps an element id to a fixed bundle of soul-core visual settings held in the immutable Look
 * record. forElement returns a new Look for the soul, light, dragon and rune ids, and the shared
 * DEFAULT constant for shadow, null or any other id. CORRUPTED is a separate constant that
 * forElement never returns. Because Look is a record with no setters, the shared constants can be
 * handed out directly.
 */
package net.tallanor.dots.common;

public final class SoulCoreLookPresets {

    /**
     * The record is built positionally, so every constructor call below depends on this exact
     * component order. Inserting or reordering a component would silently shift the long runs of
     * booleans in those calls.
     */
    public record Look(
            String presetId,
            String atmosphereId,
            boolean hasAccent,
            int accentColor,
            float accentStrength,
            boolean horizon,
            boolean cracks,
            boolean ring,
            boolean disk,
            boolean bloom,
            boolean bolts,
            boolean arcs,
            String bubblePresetId,
            boolean bubbleFilm,
            boolean bubbleRim,
            boolean bubbleHighlights,
            boolean bubbleCaustic,
            boolean bubbleHalo
    ) {}

    public static final Look DEFAULT = new Look(
            "black_hole",
            "abyss",
            false,
            0xFFFFFF,
            0.0f,
            true, false, true, true, true, false, true,
            "void",
            true, true, true, true, true
    );

    public static final Look CORRUPTED = new Look(
            "corrupted_core",
            "ember",
            false,
            0xFFFFFF,
            0.0f,
            false, true, true, true, true, true, false,
            "ember",
            true, true, true, true, true
    );

    private SoulCoreLookPresets() {}

    /**
     * The null check has to come before the switch, because switching on a null String throws
     * NullPointerException. For example, forElement("rune") yields accent 0x4A6CFF at strength
     * 0.25, with bolts on and bubble film and halo off.
     */
    public static Look forElement(String elementId) {
        if (elementId == null) return DEFAULT;
        return switch (elementId) {
            case "soul" -> new Look("black_hole", "spirit", true, 0x8A2ED6, 0.35f, true, true, true, true, true, false, true, "soul", true, true, true, true, true);
            case "light" -> new Look("white_flare", "radiant", true, 0xFFD54A, 0.20f, false, false, true, true, true, false, false, "soap", true, true, true, true, true);
            case "shadow" -> DEFAULT;
            case "dragon" -> new Look("azure_calm", "serene", true, 0x4FA8E8, 0.20f, false, false, true, true, true, false, false, "soul", true, true, true, true, true);
            case "rune" -> new Look("white_flare", "storm", true, 0x4A6CFF, 0.25f, false, false, true, true, true, true, false, "glass", false, true, true, true, false);
            default -> DEFAULT;
        };
    }
}
