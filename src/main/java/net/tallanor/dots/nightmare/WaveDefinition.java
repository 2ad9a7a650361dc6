/*
 * Describes one wave: bounds on its creature count, the rank and class pools it draws from, bounds
 * on the share of ranged attackers, and a per-wave blacklist. The pools and blacklist have the
 * shapes that NightmareCreatureIndex.candidatesFor takes. The full constructor checks the
 * ranged-share bounds and throws IllegalArgumentException when they are out of range or reversed.
 */
package net.tallanor.dots.nightmare;

import java.util.List;
import java.util.Set;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.minecraft.world.entity.EntityType;

/**
 * Data-side definition for one wave of a Nightmare.
 */
public class WaveDefinition {

    private final int minCreatures;
    private final int maxCreatures;
    private final List<CorruptionRank> rankPool;
    private final List<CreatureClass> classPool;
    /** Inclusive bounds for the wave's ranged-attacker share of its roster. */
    private final double minRangedPercent;
    private final double maxRangedPercent;
    /** Creatures excluded only from this wave's otherwise-eligible pools. */
    private final Set<EntityType<?>> entityBlacklist;

    public WaveDefinition(int minCreatures, int maxCreatures, List<CorruptionRank> rankPool,
                          List<CreatureClass> classPool) {
        // The short form allows any ranged share, from 0 to 1, and uses an empty blacklist.
        this(minCreatures, maxCreatures, rankPool, classPool, 0.0D, 1.0D, Set.of());
    }

    public WaveDefinition(int minCreatures, int maxCreatures, List<CorruptionRank> rankPool,
                          List<CreatureClass> classPool, double minRangedPercent, double maxRangedPercent,
                          Set<EntityType<?>> entityBlacklist) {
        // Each bound must lie in [0, 1]. For example, 0.3 and 0.6 pass, while 1.2 throws.
        if (minRangedPercent < 0.0D || minRangedPercent > 1.0D
                || maxRangedPercent < 0.0D || maxRangedPercent > 1.0D) {
            throw new IllegalArgumentException("ranged percent bounds must be within [0,1]");
        }
        // Equal bounds are allowed and fix the share exactly. For example, 0.7 and 0.5 throw.
        if (minRangedPercent > maxRangedPercent) {
            throw new IllegalArgumentException("minRangedPercent must not exceed maxRangedPercent");
        }
        // Creature counts and pools are stored without checks.
        this.minCreatures = minCreatures;
        this.maxCreatures = maxCreatures;
        this.rankPool = rankPool;
        this.classPool = classPool;
        this.minRangedPercent = minRangedPercent;
        this.maxRangedPercent = maxRangedPercent;
        this.entityBlacklist = entityBlacklist;
    }

    public int getMinCreatures() {
        return minCreatures;
    }

    public int getMaxCreatures() {
        return maxCreatures;
    }

    public List<CorruptionRank> getRankPool() {
        return rankPool;
    }

    public List<CreatureClass> getClassPool() {
        return classPool;
    }

    public double getMinRangedPercent() {
        return minRangedPercent;
    }

    public double getMaxRangedPercent() {
        return maxRangedPercent;
    }

    public Set<EntityType<?>> getEntityBlacklist() {
        return entityBlacklist;
    }
}
