/*
 * Gathers fixed tag key strings in one place, so that every reader and writer uses the same
 * spelling.
 */
package net.tallanor.dots.helpers;

public class TagHelper {
    public static final String SOUL_SHARD_RANK_TAG = "Rank";
    public static final String IMPLANTED_COUNT_TAG = "ImplantedSoulShards";
    public static final String IMPLANTED_RANK_TAG = "ImplantedSoulShardRank";
    public static final String EXTRA_DURABILITY_TAG = "extra_durability";
}
