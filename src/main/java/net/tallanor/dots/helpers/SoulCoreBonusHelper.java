package net.tallanor.dots.helpers;

import net.tallanor.dots.common.DivineRank;

/**
 * Centralized math for soul core implant bonuses.
 *
 * <p>Bonus formula: {@code base * growth^(implantCount - 1) * rankWeight}.
 * <ul>
 *   <li>{@code base} is the bonus for the first implant on a fully unranked core.</li>
 *   <li>{@code growth} is the per-implant multiplier.</li>
 *   <li>{@code rankWeight} is the player's aspect divine rank ordinal + 1.</li>
 * </ul>
 */
public final class SoulCoreBonusHelper {

    /** Bonus for the first implant on a fully unranked core, before rank scaling. */
    private static final float BASE_BONUS = 0.05f;

    /** Per-implant multiplier — 35% growth per slot. */
    private static final float GROWTH_PER_IMPLANT = 1.35f;

    /** Multiplier for an unranked core. */
    public static final int UNRANKED_WEIGHT = 1;

    private SoulCoreBonusHelper() {}

    /**
     * Computes a bonus percentage from raw inputs.
     */
    public static float computeBonus(int rankWeight, int implantCount) {
        // implantCount of 1 or less gives a scale of 1. For example, weight 2 with 3 implants
        // gives 0.05 × 1.35² × 2 ≈ 0.182.
        float scale = (float) Math.pow(GROWTH_PER_IMPLANT, Math.max(0, implantCount - 1));
        return BASE_BONUS * scale * rankWeight;
    }

    /**
     * Returns the rank weight (ordinal+1) for an aspect divine rank name.
     * Unknown ranks fall back to {@link #UNRANKED_WEIGHT}.
     */
    public static int rankWeight(String aspectRankName) {
        try {
            // The name must match a constant exactly and must not be null. Only
            // IllegalArgumentException is caught. The first constant weighs 1, the same as
            // UNRANKED_WEIGHT.
            return DivineRank.valueOf(aspectRankName).ordinal() + 1;
        } catch (IllegalArgumentException e) {
            return UNRANKED_WEIGHT;
        }
    }
}
