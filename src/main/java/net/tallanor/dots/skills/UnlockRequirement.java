/*
 * Value object listing conditions for unlocking a skill: a mode id with a mastery level, optional
 * soul and aspect ranks, and a list of node ids. Shorter constructors chain to the full one with
 * null ranks and an empty node list. The static factories each set one kind of condition, leaving
 * the mode id null and mastery 0.
 */
package net.tallanor.dots.skills;

import java.util.List;

import javax.annotation.Nullable;

import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.common.SoulRank;

public final class UnlockRequirement {

    private final String     requiredModeId;
    private final float      requiredMastery;
    @Nullable
    private final SoulRank   requiredSoulRank;
    @Nullable
    private final DivineRank requiredAspectRank;
    private final List<String> requiredNodeIds;

    public UnlockRequirement(String requiredModeId,
                             float requiredMastery,
                             @Nullable SoulRank requiredSoulRank) {
        this(requiredModeId, requiredMastery, requiredSoulRank, List.of());
    }

    public UnlockRequirement(String requiredModeId,
                             float requiredMastery,
                             @Nullable SoulRank requiredSoulRank,
                             List<String> requiredNodeIds) {
        this(requiredModeId, requiredMastery, requiredSoulRank, null, requiredNodeIds);
    }

    public UnlockRequirement(String requiredModeId,
                             float requiredMastery,
                             @Nullable SoulRank requiredSoulRank,
                             @Nullable DivineRank requiredAspectRank,
                             List<String> requiredNodeIds) {
        this.requiredModeId    = requiredModeId;
        this.requiredMastery   = requiredMastery;
        this.requiredSoulRank  = requiredSoulRank;
        this.requiredAspectRank = requiredAspectRank;
        // A null node list becomes empty, and any other list is copied immutably, so later changes
        // to the caller's list are not seen; List.copyOf throws on a null element.
        this.requiredNodeIds   = requiredNodeIds != null
                ? List.copyOf(requiredNodeIds)
                : List.of();
    }

    /**
     * Uses the three-argument constructor, so the aspect rank is null and the node ids are empty.
     */
    public static UnlockRequirement soulRankOnly(SoulRank requiredSoulRank) {
        return new UnlockRequirement(null, 0f, requiredSoulRank);
    }

    public static UnlockRequirement aspectRankOnly(DivineRank requiredAspectRank) {
        return new UnlockRequirement(null, 0f, null, requiredAspectRank, List.of());
    }

    /**
     * List.of rejects null ids; with no arguments, the requirement has an empty node list and
     * nothing else set.
     */
    public static UnlockRequirement abilities(String... requiredNodeIds) {
        return new UnlockRequirement(null, 0f, null, List.of(requiredNodeIds));
    }

    public String     getRequiredModeId()   { return requiredModeId;   }
    public float      getRequiredMastery()  { return requiredMastery;  }
    @Nullable
    public SoulRank   getRequiredSoulRank() { return requiredSoulRank; }
    @Nullable
    public DivineRank getRequiredAspectRank() { return requiredAspectRank; }
    public List<String> getRequiredNodeIds() {
        return requiredNodeIds;
    }
}
