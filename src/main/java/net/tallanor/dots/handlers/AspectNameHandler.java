/*
 * Builds random names for an element by joining one random opener to one random closer from that
 * element's pools. Five elements are filled in the static block. register adds pools for other
 * elements, and roll reads the pools, falling back to the element's display name.
 */
package net.tallanor.dots.handlers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tallanor.dots.aspects.Element;
import net.minecraft.util.RandomSource;

public class AspectNameHandler {

    /**
     * The lists passed to register are stored as given, and both maps are shared by all callers.
     */
    private static final Map<Element, List<String>> OPENERS = new HashMap<>();
    private static final Map<Element, List<String>> CLOSERS = new HashMap<>();

    static {
        OPENERS.put(Element.SHADOW, List.of("Umbra", "Shade", "Night", "Veil", "Hollow", "Duskan"));
        CLOSERS.put(Element.SHADOW, List.of("walker", "wraith", "born", "reaper", "bound", "whisper"));

        OPENERS.put(Element.RUNE, List.of("Rune", "Sigil", "Ward", "Glyph", "Spell", "Manath"));
        CLOSERS.put(Element.RUNE, List.of("weaver", "smith", "binder", "warden", "scribe", "caster"));

        OPENERS.put(Element.LIGHT, List.of("Dawn", "Sun", "Aure", "Gleam", "Sol", "Lumen"));
        CLOSERS.put(Element.LIGHT, List.of("bringer", "warden", "herald", "ward", "flare", "sworn"));

        OPENERS.put(Element.DRAGON, List.of("Wyrm", "Scale", "Ember", "Talon", "Drake", "Fang"));
        CLOSERS.put(Element.DRAGON, List.of("bane", "born", "heart", "scar", "rider", "wrath"));

        OPENERS.put(Element.SOUL, List.of("Grave", "Wraith", "Ash", "Tether", "Husk", "Marrow"));
        CLOSERS.put(Element.SOUL, List.of("reaper", "bound", "touched", "walker", "keeper", "wane"));
    }


    public static void register(Element element, List<String> openers, List<String> closers) {
        // Pools can only be added once per element. If either map already holds the element, the
        // call fails before anything is written, so existing pools cannot be replaced.
        if (OPENERS.containsKey(element) || CLOSERS.containsKey(element)) {
            throw new IllegalStateException("Element already has name pools registered: " + element.getId());
        }
        OPENERS.put(element, openers);
        CLOSERS.put(element, closers);
    }

    public static String roll(Element element, RandomSource random) {
        List<String> openers = OPENERS.getOrDefault(element, List.of());
        List<String> closers = CLOSERS.getOrDefault(element, List.of());
        // This covers elements with no pools, and also pools registered as empty lists, which
        // would otherwise make nextInt fail on a size of zero.
        if (openers.isEmpty() || closers.isEmpty()) return element.getAspectDisplayName();

        String opener = openers.get(random.nextInt(openers.size()));
        String closer = closers.get(random.nextInt(closers.size()));
        // Each half is chosen on its own, so SHADOW can give "Umbra" + "walker" = "Umbrawalker".
        return opener + closer;
    }
}
