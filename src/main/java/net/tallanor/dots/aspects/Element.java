package net.tallanor.dots.aspects;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Element — the canonical Aspect Element identity (shadow, rune, light…).
 *
 * Elements can be freely registered by addon mods via
 * {@code ElementAPI.registerElement(id, name)}. The built-in elements below
 * are registered at class-load time.
 *
 * The public id is a plain name (e.g. "shadow"), NOT a ResourceLocation.
 */
public final class Element {

    /**
     * LinkedHashMap keeps registration order for values() and the lookups, with built-ins first.
     * It must be declared above the built-in constants, because static initializers run in text
     * order and register needs the map to exist. There is no locking.
     */
    private static final Map<String, Element> BY_ID = new LinkedHashMap<>();

    // ----------------------------------------------------------------
    // Built-in elements (always registered first, in canonical order)
    // ----------------------------------------------------------------
    public static final Element SHADOW = register("shadow", "Shadowed Soul");
    /**
     * Declaration order here fixes the canonical order seen through values().
     */
    public static final Element RUNE   = register("rune",   "Spellsmith");
    public static final Element LIGHT  = register("light",  "Light Bringer");
    public static final Element DRAGON = register("dragon", "Dragon Slayer");
    public static final Element SOUL   = register("soul",   "Soul Reaper");

    // ----------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------
    private final String id;
    private final String aspectDisplayName;
    private final boolean hidden;

    private Element(String id, String aspectDisplayName, boolean hidden) {
        this.id = id;
        this.aspectDisplayName = aspectDisplayName;
        this.hidden = hidden;
    }

    // ----------------------------------------------------------------
    // Registry helpers (addon-facing)
    // ----------------------------------------------------------------

    /**
     * Register a new element. Throws {@link IllegalStateException} if an element
     * with the same id is already registered.
     */
    public static Element register(String id, String aspectDisplayName) {
        return register(id, aspectDisplayName, false);
    }

    /**
     * Register a hidden element.
     */
    public static Element registerHidden(String id, String aspectDisplayName) {
        return register(id, aspectDisplayName, true);
    }

    private static Element register(String id, String aspectDisplayName, boolean hidden) {
        // The duplicate check is case-sensitive, but byId matches case-insensitively. So "Shadow"
        // can be registered beside "shadow", yet byId("Shadow") still returns the earlier
        // built-in.
        if (BY_ID.containsKey(id))
            throw new IllegalStateException("Duplicate Element id: " + id);
        Element el = new Element(id, aspectDisplayName, hidden);
        BY_ID.put(id, el);
        return el;
    }

    /**
     * All registered elements in registration order.
     */
    public static Element[] values() {
        // Returns a fresh array that includes hidden elements; modifying it does not touch the
        // registry.
        return BY_ID.values().toArray(new Element[0]);
    }

    // ----------------------------------------------------------------
    // Instance API
    // ----------------------------------------------------------------

    /** The internal id, e.g. "shadow". */
    public String getId() { return id; }

    /** Human-readable display name, e.g. "Spellsmith". */
    public String getAspectDisplayName() { return aspectDisplayName; }

    /** Whether this element is registered as hidden. */
    public boolean isHidden() { return hidden; }

    /**
     * Translation key for the element's description screen text.
     * Format: {@code screen.dots.aspect_description.<name_lowercased_underscored>}
     */
    public String getDescriptionTranslationKey() {
        // Built from the display name, not the id. For example, "Shadowed Soul" gives
        // "screen.dots.aspect_description.shadowed_soul". Only spaces become underscores, and two
        // names that differ only in case share one key.
        return "screen.dots.aspect_description."
                + aspectDisplayName.toLowerCase(Locale.ROOT).replace(" ", "_");
    }

    // ----------------------------------------------------------------
    // Static lookup helpers
    // ----------------------------------------------------------------

    /**
     * Look up an Element by its id string (case-insensitive).
     * Returns null if no element with that id is registered.
     */
    public static Element byId(String id) {
        // A null id returns null instead of throwing.
        if (id == null) return null;
        // Linear scan in registration order; the first case-insensitive match wins.
        for (Element el : BY_ID.values()) {
            if (el.id.equalsIgnoreCase(id)) return el;
        }
        return null;
    }

    /**
     * Look up an Element by its aspect display name (case-insensitive).
     * Returns null if no match is found.
     */
    public static Element byAspectDisplayName(String name) {
        // Display names are not checked for uniqueness at registration, so the first registered
        // match is returned.
        if (name == null) return null;
        for (Element el : BY_ID.values()) {
            if (el.aspectDisplayName.equalsIgnoreCase(name)) return el;
        }
        return null;
    }

}
