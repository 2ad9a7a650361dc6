/*
 * Holds the fixed settings for one Nightmare tier: the rank needed to enter, the rank awarded, the
 * objective types it may use, a pair of radius bounds, whether it is personal or shared, and the
 * seed growth time. Values are stored exactly as passed and only read afterwards.
 */
package net.tallanor.dots.nightmare;

import java.util.List;

import net.tallanor.dots.nightmare.objectives.NightmareObjectiveType;

/**
 * Data-side definition for one Nightmare tier.
 */
public class NightmareTierDefinition {

    private final int tier;
    private final int prerequisiteRankLevel;
    private final int rewardRankLevel;
    /**
     * The list is kept by reference, so any change the caller makes to it later shows up here.
     */
    private final List<NightmareObjectiveType> objectivePool;
    private final int minRadius;
    private final int maxRadius;
    /** Personal (per player) vs shared (one instance for the whole group). */
    private final boolean personal;
    /** Seed growth ticks for this tier. */
    private final int seedGrowthTicks;

    public NightmareTierDefinition(int tier, int prerequisiteRankLevel, int rewardRankLevel,
                                   List<NightmareObjectiveType> objectivePool, int minRadius, int maxRadius,
                                   boolean personal, int seedGrowthTicks) {
        this.tier = tier;
        this.prerequisiteRankLevel = prerequisiteRankLevel;
        this.rewardRankLevel = rewardRankLevel;
        this.objectivePool = objectivePool;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.personal = personal;
        this.seedGrowthTicks = seedGrowthTicks;
    }

    public int getTier() {
        return tier;
    }

    public int getPrerequisiteRankLevel() {
        return prerequisiteRankLevel;
    }

    public int getRewardRankLevel() {
        return rewardRankLevel;
    }

    public List<NightmareObjectiveType> getObjectivePool() {
        return objectivePool;
    }

    public int getMinRadius() {
        return minRadius;
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public boolean isPersonal() {
        return personal;
    }

    public int getSeedGrowthTicks() {
        return seedGrowthTicks;
    }
}
