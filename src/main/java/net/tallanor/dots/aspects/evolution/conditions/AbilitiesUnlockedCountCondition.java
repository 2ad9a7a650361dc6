/*
 * The requirement is met once the aspect's manual ability list holds at least minCount entries, so
 * minCount 3 passes with three or more. Its describe text embeds the same number.
 */
package net.tallanor.dots.aspects.evolution.conditions;

import net.tallanor.dots.aspects.evolution.AspectEvolutionCondition;
import net.tallanor.dots.playerdata.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

public final class AbilitiesUnlockedCountCondition implements AspectEvolutionCondition {
    private final int minCount;

    public AbilitiesUnlockedCountCondition(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public boolean isMet(ServerPlayer player, AspectComponent aspect) {
        return aspect.getManualAbilityIds().size() >= minCount;
    }

    @Override
    public String describe() {
        return "Unlock " + minCount + " Aspect Abilities";
    }
}
