/*
 * Holds ability kits as suppliers, keyed both by kit id and by element, so a kit can be rebuilt
 * from a stored id or drawn at random from an element's pool. Each supplier constructs a new
 * AspectAbilityKit on every get, so callers of fromId or of pool entries get separate instances.
 * The five built-in kits are registered in the static block when the class is first initialized.
 */
package net.tallanor.dots.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.aspects.ability.AspectAbilityKit;
import net.tallanor.dots.common.DivineRank;

public class AspectAbilityKitRegistry {

    /**
     * Lookup by kit id, used to rebuild a kit from a stored id.
     */
    private static final Map<String, Supplier<AspectAbilityKit>> ID_TO_KIT = new HashMap<>();
    /**
     * Per-element supplier lists in registration order; an element may hold several kits, and
     * getPool hands the list out for random selection.
     */
    private static final Map<Element, List<Supplier<AspectAbilityKit>>> POOL = new HashMap<>();

    static {
        // Map.of allows at most ten pairs and throws on a repeated key, so a kit with more than
        // ten abilities or a duplicated ability name needs Map.ofEntries, or it fails when its
        // supplier first runs rather than at registration.
        register(Element.SHADOW, "shadow_kit", () -> new AspectAbilityKit("shadow_kit", Map.<String, Integer>of(
            "shadow_control", 0,
            "shadow_step", 0,
            "shadow_strike", 0,
            "shadow_manifestation", 1,
            "shadow_stealth", 1,
            "dusk_veil", 2,
            "nightfall", 2
        )));

        register(Element.RUNE, "rune_kit", () -> new AspectAbilityKit("rune_kit", Map.<String, Integer>of(
            "soul_core_implantation", 0,
            "rune_study", 0,
            "rune_brand", 0,
            "enchanting", 1,
            "rune_writing", 1,
            "runic_tattoos", 2,
            "circle_of_wards", 2
        )));

        // Only this kit passes the second map, which pairs eclipse with DivineRank.SACRED.
        register(Element.LIGHT, "light_kit", () -> new AspectAbilityKit("light_kit", Map.<String, Integer>of(
            "soul_flame", 0,
            "flame_manipulation", 0,
            "radiant_blade", 0,
            "cinder_step", 0,
            "longing", 1,
            "sanctuary", 1,
            "aegis_of_dawn", 2,
            "eclipse", 2
        ), Map.of("eclipse", DivineRank.SACRED)));

        register(Element.DRAGON, "dragon_kit", () -> new AspectAbilityKit("dragon_kit", Map.<String, Integer>of(
            "draconic_wings",   0,
            "true_sight",       0,
            "draconic_roar",    0,
            "commanding_voice", 1,
            "tail_sweep",       1,
            "wing_buffet",      1,
            "molten_breath",    1,
            "dragon_skin",      2
        )));

        register(Element.SOUL, "soul_kit", () -> new AspectAbilityKit("soul_kit", Map.<String, Integer>of(
            "soul_devouring",     0,
            "soul_strike",        0,
            "soul_tether",        0,
            "unshakable_stance",  0,
            "core_fracture",      1,
            "soul_stealer",       1,
            "spectral_chains",    1,
            "harvest",            2,
            "reapers_embrace",    2
        )));
    }

    /**
     * Has no body; calling it forces class initialization, which runs the static registrations
     * before any lookup.
     */
    public static void initialize() {
    }

    /**
     * A repeated id replaces the earlier supplier in ID_TO_KIT but is appended again to the
     * element's pool, so both can still be drawn by element.
     */
    public static void register(Element element, String id, Supplier<AspectAbilityKit> kit) {
        ID_TO_KIT.put(id, kit);
        POOL.computeIfAbsent(element, e -> new ArrayList<>()).add(kit);
    }

    /**
     * Returns null for an unknown id, otherwise a newly built kit.
     */
    public static AspectAbilityKit fromId(String id) {
        Supplier<AspectAbilityKit> supplier = ID_TO_KIT.get(id);
        return supplier != null ? supplier.get() : null;
    }

    /**
     * An element with no kits gets an empty immutable list rather than null.
     */
    public static List<Supplier<AspectAbilityKit>> getPool(Element element) {
        return POOL.getOrDefault(element, List.of());
    }
}
