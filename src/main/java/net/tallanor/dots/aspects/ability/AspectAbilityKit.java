/*
 * Holds one aspect's ability unlock table and decides which abilities a player may be granted. The
 * rank-level map is the master list, so an ability is offered only if it has a rank-level entry.
 * The divine-rank and evolution maps add optional extra gates for each ability. The shorter
 * constructors and eligibility overloads fill in empty maps, a null divine rank and zero
 * evolutions, then delegate to the full versions.
 */
package net.tallanor.dots.aspects.ability;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tallanor.dots.common.DivineRank;

/**
 * Mapping of ability IDs → minimum rank level required to unlock.
 * Rank level 0 abilities are always available (starter abilities).
 */
public final class AspectAbilityKit {
    private final String id;
    private final Map<String, Integer> minRankLevelByAbility;
    private final Map<String, DivineRank> minDivineRankByAbility;
    private final Map<String, Integer> minEvolutionsByAbility;

    /**
     * @param id Aspect ID (e.g. "shadow", "dragon", "light")
     * @param minRankLevelByAbility Map of ability_id → min rank level (0 = starter)
     */
    public AspectAbilityKit(String id, Map<String, Integer> minRankLevelByAbility) {
        this(id, minRankLevelByAbility, Map.of());
    }

    public AspectAbilityKit(String id, Map<String, Integer> minRankLevelByAbility, Map<String, DivineRank> minDivineRankByAbility) {
        this(id, minRankLevelByAbility, minDivineRankByAbility, Map.of());
    }

    public AspectAbilityKit(
            String id,
            Map<String, Integer> minRankLevelByAbility,
            Map<String, DivineRank> minDivineRankByAbility,
            Map<String, Integer> minEvolutionsByAbility
    ) {
        // The maps are kept by reference rather than copied, so later changes to a caller's map
        // change eligibility.
        this.id = id;
        this.minRankLevelByAbility = minRankLevelByAbility;
        this.minDivineRankByAbility = minDivineRankByAbility;
        this.minEvolutionsByAbility = minEvolutionsByAbility;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns a fresh list of every ability that has a rank-level entry, in the map's iteration
     * order. Abilities that appear only in the divine or evolution maps are not included.
     */
    public java.util.List<String> getAllNodeIds() {
        return new java.util.ArrayList<>(minRankLevelByAbility.keySet());
    }

    /**
     * Return ability IDs available at the given rank level that haven't been unlocked yet.
     */
    public List<String> getEligibleAbilities(int rankLevel, Set<String> alreadyGranted) {
        return getEligibleAbilities(rankLevel, null, 0, alreadyGranted);
    }

    public List<String> getEligibleAbilities(int rankLevel, DivineRank rolledDivineRank, Set<String> alreadyGranted) {
        return getEligibleAbilities(rankLevel, rolledDivineRank, 0, alreadyGranted);
    }

    public List<String> getEligibleAbilities(
            int rankLevel,
            DivineRank rolledDivineRank,
            int evolutionCount,
            Set<String> alreadyGranted
    ) {
        var eligible = new ArrayList<String>();
        for (var entry : minRankLevelByAbility.entrySet()) {
            String abilityId = entry.getKey();
            if (entry.getValue() <= rankLevel && !alreadyGranted.contains(abilityId)) {
                DivineRank requiredDivineRank = minDivineRankByAbility.get(abilityId);
                if (requiredDivineRank != null) {
                    // A null rolled rank fails every divine gate. Otherwise ranks compare by enum
                    // declaration order, and a rolled rank declared earlier than the required one
                    // is rejected.
                    if (rolledDivineRank == null || rolledDivineRank.ordinal() < requiredDivineRank.ordinal()) {
                        continue;
                    }
                }
                Integer requiredEvolutions = minEvolutionsByAbility.get(abilityId);
                // A missing entry means the ability has no evolution gate. For example, a
                // requirement of 2 with evolutionCount 1 skips the ability, while an
                // evolutionCount of 2 passes it. The shorter overloads pass 0, so callers of them
                // only get abilities whose requirement is absent or 0.
                if (requiredEvolutions != null && evolutionCount < requiredEvolutions) {
                    continue;
                }
                eligible.add(abilityId);
            }
        }
        return eligible;
    }

    /**
     * Get all ability IDs that are available at rank level 0 (starters).
     */
    public List<String> getStarterAbilities() {
        var starters = new ArrayList<String>();
        for (var entry : minRankLevelByAbility.entrySet()) {
            // Matches exactly 0 and ignores the divine and evolution gates, so
            // getEligibleAbilities may still withhold a starter.
            if (entry.getValue() == 0) {
                starters.add(entry.getKey());
            }
        }
        return starters;
    }
}
