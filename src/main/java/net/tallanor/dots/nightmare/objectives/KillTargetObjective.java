/*
 * Tracks a fixed set of creature UUIDs and completes when every one has been reported dead through
 * onCreatureDeath; tick does nothing.
 */
package net.tallanor.dots.nightmare.objectives;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.tallanor.dots.nightmare.NightmareInstance;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class KillTargetObjective implements NightmareObjective {

    private final Set<UUID> remaining;
    /**
     * Read-only live view over remaining, so callers of getKillTargets see removals but can't edit
     * the set.
     */
    private final Set<UUID> remainingView;
    /**
     * Fixed at construction: with 5 targets and 3 still remaining, killed = 5 - 3 = 2 and the
     * status reads (2/5).
     */
    private final int totalCount;

    public KillTargetObjective(Set<UUID> targetCreatureIds) {
        this.remaining = new HashSet<>(targetCreatureIds);
        this.remainingView = Collections.unmodifiableSet(this.remaining);
        this.totalCount = targetCreatureIds.size();
    }

    @Override
    public NightmareObjectiveType getType() {
        return NightmareObjectiveType.KILL_TARGET;
    }

    @Override
    public void tick(NightmareInstance instance) {
        // passive: removal handled by onCreatureDeath()
    }

    @Override
    public void onCreatureDeath(NightmareInstance instance, UUID creatureId) {
        // Unknown or repeated UUIDs are no-ops, so deaths of unrelated creatures don't change the
        // count.
        remaining.remove(creatureId);
    }

    @Override
    public boolean isComplete() {
        // An empty target set counts as complete from the start.
        return remaining.isEmpty();
    }

    @Override
    public Component getStatusText() {
        int killed = totalCount - remaining.size();
        return Component.literal("Slay the Nightmare's creatures (" + killed + "/" + totalCount + ")")
                .withStyle(ChatFormatting.RED);
    }

    @Override
    public Set<UUID> getKillTargets() {
        return remainingView;
    }
}
