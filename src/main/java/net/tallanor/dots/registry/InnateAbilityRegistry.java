/*
 * Holds innate ability definitions keyed by string id, plus a pool of suppliers for each Element.
 * register() writes every supplier into both maps, so building one ability from its id and drawing
 * from an element's pool see the same set. The static block fills both maps when the class is
 * first initialized, and initialize() exists only to trigger that initialization.
 */
package net.tallanor.dots.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.aspects.innate.dragon.ApexPresenceInnate;
import net.tallanor.dots.aspects.innate.dragon.DominatingPresenceInnate;
import net.tallanor.dots.aspects.innate.dragon.DraconicVigorInnate;
import net.tallanor.dots.aspects.innate.dragon.PredatorsFocusInnate;
import net.tallanor.dots.aspects.innate.light.BeaconOfHopeInnate;
import net.tallanor.dots.aspects.innate.light.FlickerOfDawnInnate;
import net.tallanor.dots.aspects.innate.light.HalfbreedInnate;
import net.tallanor.dots.aspects.innate.light.SunlitStepInnate;
import net.tallanor.dots.aspects.innate.light.WarmGlowInnate;
import net.tallanor.dots.aspects.innate.rune.EyeOfTheSpellInnate;
import net.tallanor.dots.aspects.innate.shadow.ShadeKinshipInnate;
import net.tallanor.dots.aspects.innate.shadow.ShadowsEmbraceInnate;
import net.tallanor.dots.aspects.innate.shadow.UmbralSightInnate;
import net.tallanor.dots.aspects.innate.shadow.VeiledStepInnate;
import net.tallanor.dots.aspects.innate.soul.EssenceSenseInnate;
import net.tallanor.dots.aspects.innate.soul.SoulDevourerInnate;
import net.tallanor.dots.aspects.innate.soul.SoulWardInnate;
import net.tallanor.dots.aspects.innate.soul.UnburdenedSoulInnate;

public class InnateAbilityRegistry {
    /**
     * Plain string ids without a namespace. Reusing an id keeps only the later supplier here,
     * while the pool would keep both entries.
     */
    private static final Map<String, Supplier<InnateAbilityDefinition>> ID_TO_INNATE = new HashMap<>();
    /**
     * Pool sizes after the static block: SHADOW 4, RUNE 1, LIGHT 5, DRAGON 4, SOUL 4. Each list is
     * in the order of the register calls.
     */
    private static final Map<Element, List<Supplier<InnateAbilityDefinition>>> POOL = new HashMap<>();

    public static void register(Element element, String id, Supplier<InnateAbilityDefinition> supplier) {
        ID_TO_INNATE.put(id, supplier);
        // The list is created on an element's first registration, so an element with no innates
        // never appears as a key.
        POOL.computeIfAbsent(element, k -> new ArrayList<>()).add(supplier);
    }

    static {
        // Shadow Innates
        register(Element.SHADOW, "shadows_embrace", ShadowsEmbraceInnate::new);
        register(Element.SHADOW, "veiled_step", VeiledStepInnate::new);
        register(Element.SHADOW, "umbral_sight", UmbralSightInnate::new);
        register(Element.SHADOW, "shade_kinship", ShadeKinshipInnate::new);

        // Rune Innates
        register(Element.RUNE, "eye_of_the_spell", EyeOfTheSpellInnate::new);

        // Light Innates
        register(Element.LIGHT, "halfbreed", HalfbreedInnate::new);
        // halfbreed is registered just above this call, which makes it the first of the five LIGHT
        // suppliers.
        register(Element.LIGHT, "warm_glow", WarmGlowInnate::new);
        register(Element.LIGHT, "sunlit_step", SunlitStepInnate::new);
        register(Element.LIGHT, "beacon_of_hope", BeaconOfHopeInnate::new);
        register(Element.LIGHT, "flicker_of_dawn", FlickerOfDawnInnate::new);

        // Dragon Innates
        register(Element.DRAGON, "dominating_presence", DominatingPresenceInnate::new);
        register(Element.DRAGON, "predators_focus", PredatorsFocusInnate::new);
        register(Element.DRAGON, "draconic_vigor", DraconicVigorInnate::new);
        register(Element.DRAGON, "apex_presence", ApexPresenceInnate::new);

        // Soul Innates
        register(Element.SOUL, "soul_devourer", SoulDevourerInnate::new);
        register(Element.SOUL, "essence_sense", EssenceSenseInnate::new);
        register(Element.SOUL, "unburdened_soul", UnburdenedSoulInnate::new);
        register(Element.SOUL, "soul_ward", SoulWardInnate::new);
    }

    /**
     * Calling this makes the JVM initialize the class, which runs the static block above, so both
     * maps are full before the first lookup.
     */
    public static void initialize() {
        // trigger static init
    }

    /**
     * Invokes the stored supplier on every call, and with the constructor references used here
     * that yields a new ability each time. Returns null when the id is unknown.
     */
    public static InnateAbilityDefinition fromId(String id) {
        Supplier<InnateAbilityDefinition> supplier = ID_TO_INNATE.get(id);
        return supplier != null ? supplier.get() : null;
    }

    /**
     * Returns the stored list itself for an element that has innates, so caller changes would
     * reach the pool. Otherwise it returns an immutable empty List.of().
     */
    public static List<Supplier<InnateAbilityDefinition>> getPool(Element element) {
        return POOL.getOrDefault(element, List.of());
    }
}
