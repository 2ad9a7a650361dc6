package net.tallanor.dots.api;

import java.util.List;
import java.util.function.Supplier;

import net.tallanor.dots.aspects.AspectRankTier;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.aspects.ability.AspectAbilityKit;
import net.tallanor.dots.aspects.evolution.AspectEvolutionPath;
import net.tallanor.dots.aspects.evolution.AspectEvolutionRegistry;
import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.registry.AspectAbilityKitRegistry;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.FlawRegistry;
import net.tallanor.dots.registry.InnateAbilityRegistry;

/**
 * Public API for registering custom Aspect Elements from addon mods.
 *
 * Example:
 * <pre>
 *   @SubscribeEvent
 *   public void onRegistration(AddonRegistrationEvent event) {
 *       Element DARKNESS = ElementAPI.registerElement("darkness", "Darkness Aspect");
 *
 *       ElementAPI.registerInnateAbility(DARKNESS, "night_vision", NightVisionAbility::new);
 *       ElementAPI.registerFlaw(DARKNESS, "blind_season", BlindSeasonFlaw::new);
 *       ElementAPI.registerAbilityKit(DARKNESS, "shadow_kit", ShadowKit::new);
 *
 *       ElementAPI.registerTiers(DARKNESS, List.of(
 *               new AspectRankTier(SoulRank.NORMIE, 1000, 0.5, List.of())
 *       ));
 *   }
 * </pre>
 */
public final class ElementAPI {

    /**
     * Static-only facade over Element and the per-element registries.
     */
    private ElementAPI() {}

    /**
     * Register a new Aspect Element (e.g. "darkness").
     * The id is a plain name, not a ResourceLocation.
     *
     * @return the newly created Element
     */
    public static Element registerElement(String id, String aspectDisplayName) {
        // Element.register throws IllegalStateException on an exact-case duplicate id, so reusing
        // a built-in id such as "shadow" fails during registration.
        return Element.register(id, aspectDisplayName);
    }

    /**
     * Register a hidden Aspect Element.
     */
    public static Element registerHiddenElement(String id, String aspectDisplayName) {
        // Same duplicate rule as registerElement; the hidden flag is only stored on the Element.
        return Element.registerHidden(id, aspectDisplayName);
    }

    /**
     * Register evolution paths for an element.
     * Call after registering the element.
     */
    public static void registerEvolutionPaths(Element element, List<AspectEvolutionPath> paths) {
        // The element must be the object from registerElement or getElement; getElement can return
        // null for an unknown id.
        AspectEvolutionRegistry.registerElement(element, paths);
    }

    /**
     * Register rank tiers for an element.
     * Call after registering the element.
     */
    public static void registerTiers(Element element, List<AspectRankTier> tiers) {
        AspectRankRegistry.registerElement(element, tiers);
    }

    /** Look up an element by id. Returns null if not registered. */
    public static Element getElement(String id) {
        // Matching is case-insensitive and the first registered match wins. Check for null before
        // passing the result to the register methods here.
        return Element.byId(id);
    }

    /**
     * Register a flaw keyed by element + flaw id.
     */
    public static void registerFlaw(Element element, String id,
            Supplier<FlawDefinition> supplier) {
        // Flaw, innate and kit ids are scoped per element, so the same id string may be reused
        // under different elements.
        FlawRegistry.register(element, id, supplier);
    }

    /**
     * Register an innate ability keyed by element + ability id.
     */
    public static void registerInnateAbility(Element element, String id,
            Supplier<InnateAbilityDefinition> supplier) {
        InnateAbilityRegistry.register(element, id, supplier);
    }

    /**
     * Register an ability kit keyed by element + kit id.
     */
    public static void registerAbilityKit(Element element, String id,
            Supplier<AspectAbilityKit> supplier) {
        AspectAbilityKitRegistry.register(element, id, supplier);
    }
}
