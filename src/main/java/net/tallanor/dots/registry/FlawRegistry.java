/*
 * Holds flaw definitions in two views: by string id, to build one flaw from its id, and by
 * Element, as a pool of suppliers. register() writes each supplier into both maps, which keeps the
 * id lookup and the pools in step. The static block fills both maps when the class is first
 * initialized. initialize() has an empty body, so calling it only forces that initialization.
 */
package net.tallanor.dots.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.aspects.flaw.dragon.DraconicPrideFlaw;
import net.tallanor.dots.aspects.flaw.dragon.MoltenTemperFlaw;
import net.tallanor.dots.aspects.flaw.dragon.RestlessWingsFlaw;
import net.tallanor.dots.aspects.flaw.light.BurningConvictionFlaw;
import net.tallanor.dots.aspects.flaw.light.PristineSoulFlaw;
import net.tallanor.dots.aspects.flaw.light.RadiantBeaconFlaw;
import net.tallanor.dots.aspects.flaw.rune.BrittleInscriptionFlaw;
import net.tallanor.dots.aspects.flaw.rune.SmudgedLinesFlaw;
import net.tallanor.dots.aspects.flaw.rune.WeightOfKnowledgeFlaw;
import net.tallanor.dots.aspects.flaw.shadow.HungryForShapeFlaw;
import net.tallanor.dots.aspects.flaw.shadow.UnravelingEdgesFlaw;
import net.tallanor.dots.aspects.flaw.soul.HungryShadeFlaw;
import net.tallanor.dots.aspects.flaw.soul.SoulFractureFlaw;
import net.tallanor.dots.aspects.flaw.soul.UndyingHungerFlaw;

public class FlawRegistry {
    /**
     * Ids are plain strings with no namespace. If an id were registered twice, this map would keep
     * only the later supplier, while POOL would hold both.
     */
    private static final Map<String, Supplier<FlawDefinition>> ID_TO_FLAW = new HashMap<>();
    /**
     * Each list keeps registration order; for example, the RUNE pool is brittle_inscription,
     * smudged_lines, weight_of_knowledge, and SHADOW holds only two.
     */
    private static final Map<Element, List<Supplier<FlawDefinition>>> POOL = new HashMap<>();

    public static void register(Element element, String id, Supplier<FlawDefinition> supplier) {
        ID_TO_FLAW.put(id, supplier);
        // computeIfAbsent creates the list on an element's first flaw, so an element that never
        // registers a flaw has no key in the map.
        POOL.computeIfAbsent(element, k -> new ArrayList<>()).add(supplier);
    }

    static {
        // Shadow
        register(Element.SHADOW, "unraveling_edges", UnravelingEdgesFlaw::new);
        register(Element.SHADOW, "hungry_for_shape", HungryForShapeFlaw::new);

        // Rune
        register(Element.RUNE, "brittle_inscription", BrittleInscriptionFlaw::new);
        register(Element.RUNE, "smudged_lines", SmudgedLinesFlaw::new);
        register(Element.RUNE, "weight_of_knowledge", WeightOfKnowledgeFlaw::new);

        // Light
        register(Element.LIGHT, "pristine_soul", PristineSoulFlaw::new);
        register(Element.LIGHT, "burning_conviction", BurningConvictionFlaw::new);
        register(Element.LIGHT, "radiant_beacon", RadiantBeaconFlaw::new);

        // Dragon
        register(Element.DRAGON, "draconic_pride", DraconicPrideFlaw::new);
        register(Element.DRAGON, "restless_wings", RestlessWingsFlaw::new);
        register(Element.DRAGON, "molten_temper", MoltenTemperFlaw::new);

        // Soul
        register(Element.SOUL, "undying_hunger", UndyingHungerFlaw::new);
        register(Element.SOUL, "hungry_shade", HungryShadeFlaw::new);
        register(Element.SOUL, "soul_fracture", SoulFractureFlaw::new);
    }

    public static void initialize() {
        // trigger static init
    }

    /**
     * Runs the supplier on every call. With the constructor references registered here, each call
     * builds a new flaw. An unknown id gives null.
     */
    public static FlawDefinition fromId(String id) {
        Supplier<FlawDefinition> supplier = ID_TO_FLAW.get(id);
        return supplier != null ? supplier.get() : null;
    }

    /**
     * For a known element this returns the stored ArrayList itself, so adding to it would change
     * the pool. An element with no flaws gets an immutable List.of().
     */
    public static List<Supplier<FlawDefinition>> getPool(Element element) {
        return POOL.getOrDefault(element, List.of());
    }
}
