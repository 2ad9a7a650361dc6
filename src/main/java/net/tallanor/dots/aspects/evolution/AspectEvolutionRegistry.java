/*
 * Static lookup of evolution paths per element, filled with defaults when the class initializes.
 * SHADOW, RUNE, LIGHT and DRAGON share two steps: TRANSCENDENT to SUPREME after three manually
 * unlocked abilities, then SUPREME to SACRED at 700 max soul essence. SOUL uses the same first
 * step, but its second step needs 750 and names SHADOW as its target element.
 */
package net.tallanor.dots.aspects.evolution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.aspects.evolution.conditions.AbilitiesUnlockedCountCondition;
import net.tallanor.dots.aspects.evolution.conditions.SoulEssenceCapacityAtLeastCondition;
import net.tallanor.dots.common.DivineRank;

public final class AspectEvolutionRegistry {
    private static final Map<Element, List<AspectEvolutionPath>> PATHS = new HashMap<>();

    static {
        for (Element element : List.of(Element.SHADOW, Element.RUNE, Element.LIGHT, Element.DRAGON)) {
            PATHS.put(element, List.of(
                    new AspectEvolutionPath(
                            DivineRank.TRANSCENDENT,
                            DivineRank.SUPREME,
                            List.of(new AbilitiesUnlockedCountCondition(3))
                    ),
                    new AspectEvolutionPath(
                            DivineRank.SUPREME,
                            DivineRank.SACRED,
                            List.of(new SoulEssenceCapacityAtLeastCondition(700))
                    )
            ));
        }

        PATHS.put(Element.SOUL, List.of(
                new AspectEvolutionPath(
                        DivineRank.TRANSCENDENT,
                        DivineRank.SUPREME,
                        List.of(new AbilitiesUnlockedCountCondition(3))
                ),
                new AspectEvolutionPath(
                        DivineRank.SUPREME,
                        DivineRank.SACRED,
                        Element.SHADOW,
                        List.of(new SoulEssenceCapacityAtLeastCondition(750))
                )
        ));
    }

    private AspectEvolutionRegistry() {
    }

    /**
     * Calling this forces class initialization, which runs the static block that fills in the
     * defaults.
     */
    public static void initialize() {
    }

    public static void registerElement(Element element, List<AspectEvolutionPath> paths) {
        // Replaces any existing paths for the element. The list is copied so the stored list is
        // immutable.
        PATHS.put(element, List.copyOf(paths));
    }

    public static AspectEvolutionPath getNextPath(Element element, DivineRank currentRank) {
        // Picks the first path whose source rank equals the current rank, so list order decides
        // between duplicates. Returns null for an unknown element or when no path starts at that
        // rank, such as SACRED with the defaults.
        List<AspectEvolutionPath> paths = PATHS.getOrDefault(element, List.of());
        for (AspectEvolutionPath path : paths) {
            if (path.getFromRank() == currentRank) {
                return path;
            }
        }
        return null;
    }
}
