/*
 * Contract for one evolution requirement: isMet checks a player's aspect state and describe gives
 * readable requirement text.
 */
package net.tallanor.dots.aspects.evolution;

import net.tallanor.dots.playerdata.AspectComponent;
import net.minecraft.server.level.ServerPlayer;

public interface AspectEvolutionCondition {
    boolean isMet(ServerPlayer player, AspectComponent aspect);
    String describe();
}
