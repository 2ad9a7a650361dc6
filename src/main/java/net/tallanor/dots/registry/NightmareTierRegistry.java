/*
 * Holds nightmare tier definitions in a static map keyed by each definition's own tier number,
 * filled once by the static initializer when the class loads; get returns null for any tier that
 * was not registered.
 */
package net.tallanor.dots.registry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tallanor.dots.nightmare.NightmareTierDefinition;
import net.tallanor.dots.nightmare.objectives.NightmareObjectiveType;

public class NightmareTierRegistry {

    private static final Map<Integer, NightmareTierDefinition> TIERS = new HashMap<>();

    static {
        register(new NightmareTierDefinition(
                1,
                0,
                0,
                List.of(NightmareObjectiveType.SURVIVE_WAVES),
                24,
                36,
                true,
                0
        ));
        register(new NightmareTierDefinition(
                2,
                1,
                2,
                List.of(NightmareObjectiveType.SURVIVE_WAVES),
                28,
                42,
                false,
                20 * 60 * 60
        ));
    }

    private static void register(NightmareTierDefinition definition) {
        // The key comes from the definition itself, not from the order of registration, so a
        // second definition with the same tier number replaces the first.
        TIERS.put(definition.getTier(), definition);
    }

    public static NightmareTierDefinition get(int tier) {
        return TIERS.get(tier);
    }

    /**
     * Returns the backing map itself rather than a copy, so callers see the live registry
     * contents.
     */
    public static Map<Integer, NightmareTierDefinition> all() {
        return TIERS;
    }
}
