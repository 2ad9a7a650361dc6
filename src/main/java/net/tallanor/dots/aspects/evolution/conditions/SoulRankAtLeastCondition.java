/*
 * Requirement met when the aspect's rank carries a soul rank at or past the given one in enum
 * declaration order. An aspect with no rank fails the check instead of throwing. Describe uses the
 * enum constant's name.
 */
package net.tallanor.dots.aspects.evolution.conditions;

import net.tallanor.dots.aspects.evolution.AspectEvolutionCondition;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.playerdata.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

public final class SoulRankAtLeastCondition implements AspectEvolutionCondition {
    private final SoulRank minSoulRank;

    public SoulRankAtLeastCondition(SoulRank minSoulRank) {
        this.minSoulRank = minSoulRank;
    }

    @Override
    public boolean isMet(ServerPlayer player, AspectComponent aspect) {
        return aspect.getAspectRank() != null
                && aspect.getAspectRank().getSoulRank().ordinal() >= minSoulRank.ordinal();
    }

    @Override
    public String describe() {
        return "Reach Soul Rank " + minSoulRank.name();
    }
}
