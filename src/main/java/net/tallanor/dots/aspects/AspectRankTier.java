package net.tallanor.dots.aspects;

import java.util.List;

import net.tallanor.dots.common.SoulRank;
import net.minecraft.resources.ResourceLocation;

/**
 * Scaling data for a SoulRank tier of an Aspect.
 *
 * Identity, flaw, and innate ability live in {@link AbstractAspectRank} (one per rank);
 * these numeric stats only depend on which tier you're in, so they're declared once here.
 */
public final class AspectRankTier {

    /**
     * Shared by every rank in the tier; numbers only, with no identity.
     */
    private final SoulRank soulRank;
    private final double maxSoulEssence;
    private final double soulEssenceRegen;
    private final List<ResourceLocation> defaultAttributes;

    public AspectRankTier(SoulRank soulRank, double maxSoulEssence, double soulEssenceRegen,
                          List<ResourceLocation> defaultAttributes) {
        // No range checks are made; max essence and regen are stored as given.
        this.soulRank = soulRank;
        this.maxSoulEssence = maxSoulEssence;
        this.soulEssenceRegen = soulEssenceRegen;
        // A null list becomes an empty immutable List.of(), so the getter never returns null. A
        // non-null list is stored as passed, not copied, so later changes by the caller show
        // through.
        this.defaultAttributes = defaultAttributes != null ? defaultAttributes : List.of();
    }

    public SoulRank getSoulRank() { return soulRank; }

    public double getMaxSoulEssence() { return maxSoulEssence; }

    public double getSoulEssenceRegen() { return soulEssenceRegen; }

    public List<ResourceLocation> getDefaultAttributes() { return defaultAttributes; }

}
