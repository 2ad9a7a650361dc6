/*
 * Combines conditions so that one of them suffices: isMet returns true at the first passing child,
 * and describe joins the child texts with OR. With no children, isMet returns false and describe
 * returns an empty string. List.of rejects null children at construction.
 */
package net.tallanor.dots.aspects.evolution.conditions;

import java.util.List;
import java.util.stream.Collectors;

import net.tallanor.dots.aspects.evolution.AspectEvolutionCondition;
import net.tallanor.dots.playerdata.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

public final class AnyOf implements AspectEvolutionCondition {
    private final List<AspectEvolutionCondition> children;

    public AnyOf(AspectEvolutionCondition... children) {
        this.children = List.of(children);
    }

    @Override
    public boolean isMet(ServerPlayer player, AspectComponent aspect) {
        for (AspectEvolutionCondition child : children) {
            if (child.isMet(player, aspect)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String describe() {
        return children.stream().map(AspectEvolutionCondition::describe).collect(Collectors.joining(" OR "));
    }
}
