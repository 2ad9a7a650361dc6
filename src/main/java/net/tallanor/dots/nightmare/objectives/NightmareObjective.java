/*
 * Contract for a nightmare objective, which is ticked with its instance, may be told of creature
 * deaths, and reports completion, status text and kill targets (none by default).
 */
package net.tallanor.dots.nightmare.objectives;

import java.util.Set;
import java.util.UUID;

import net.tallanor.dots.nightmare.NightmareInstance;
import net.minecraft.network.chat.Component;

public interface NightmareObjective {

    NightmareObjectiveType getType();

    void tick(NightmareInstance instance);

    default void onCreatureDeath(NightmareInstance instance, UUID creatureId) {
    }

    boolean isComplete();

    Component getStatusText();

    default Set<UUID> getKillTargets() {
        return Set.of();
    }
}
