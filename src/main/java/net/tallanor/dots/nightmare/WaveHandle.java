package net.tallanor.dots.nightmare;

import java.util.Set;
import java.util.UUID;

/**
 * Live state of an instance's Nightmare-defined waves.
 */
public interface WaveHandle {

    /** Wave creatures still alive. */
    Set<UUID> aliveTargets();

    /** True once the current wave has settled. */
    boolean isSettled();

    /**
     * Takes a creature id of the same kind as those in aliveTargets.
     */
    void onDeath(UUID creatureId);
}
