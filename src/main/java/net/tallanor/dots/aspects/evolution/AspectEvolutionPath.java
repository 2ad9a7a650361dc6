/*
 * Describes one evolution step from one divine rank to another, optionally switching element. All
 * of its conditions must hold for the step to be satisfied.
 */
package net.tallanor.dots.aspects.evolution;

import java.util.List;

import javax.annotation.Nullable;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.playerdata.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

public final class AspectEvolutionPath {
    private final DivineRank fromRank;
    private final DivineRank toRank;

    /**
     * Null when the step names no target element, as with the three-argument constructor.
     */
    @Nullable
    private final Element toElement;

    private final List<AspectEvolutionCondition> conditions;

    public AspectEvolutionPath(DivineRank fromRank, DivineRank toRank, List<AspectEvolutionCondition> conditions) {
        this(fromRank, toRank, null, conditions);
    }

    public AspectEvolutionPath(DivineRank fromRank, DivineRank toRank, @Nullable Element toElement, List<AspectEvolutionCondition> conditions) {
        this.fromRank = fromRank;
        this.toRank = toRank;
        this.toElement = toElement;
        // Copied into an immutable list so later changes to the caller's list do not alter the
        // gate. List.copyOf also rejects null elements.
        this.conditions = List.copyOf(conditions);
    }

    public DivineRank getFromRank() {
        return fromRank;
    }

    public DivineRank getToRank() {
        return toRank;
    }

    @Nullable
    public Element getToElement() {
        return toElement;
    }

    public List<AspectEvolutionCondition> getConditions() {
        return conditions;
    }

    public boolean isSatisfiedBy(ServerPlayer player, AspectComponent aspect) {
        // Stops at the first unmet condition. An empty condition list is always satisfied.
        for (AspectEvolutionCondition condition : conditions) {
            if (!condition.isMet(player, aspect)) {
                return false;
            }
        }
        return true;
    }
}
