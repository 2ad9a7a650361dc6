/*
 * Runs a list of waves in order: the first is spawned on construction, and each later one is
 * spawned only after the current batch settles and a fixed delay passes. The spawner function
 * turns a WaveDefinition into a WaveHandle, which receives forwarded creature deaths and supplies
 * the live kill targets and the remaining count. Challengers get an announcement as each later
 * wave spawns, and the objective completes when the last wave settles.
 */
package net.tallanor.dots.nightmare.objectives;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.tallanor.dots.nightmare.NightmareInstance;
import net.tallanor.dots.nightmare.WaveDefinition;
import net.tallanor.dots.nightmare.WaveHandle;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class SurviveWavesObjective implements NightmareObjective {

    /**
     * Settled ticks to wait between waves: the counter reaches 100 on the hundredth settled tick,
     * and that tick spawns the next wave.
     */
    private static final int WAVE_DELAY_TICKS = 100;

    private final List<WaveDefinition> waves;
    private final Function<WaveDefinition, WaveHandle> spawner;
    private int currentWave;
    private WaveHandle currentBatch;
    private int delayTicksElapsed;
    private boolean complete = false;

    public SurviveWavesObjective(List<WaveDefinition> waves,
                                  Function<WaveDefinition, WaveHandle> spawner) {
        this.waves = waves;
        this.spawner = spawner;
        this.currentWave = 0;
        // Spawning happens here, so waves must hold at least one entry or get(0) throws.
        this.currentBatch = spawner.apply(waves.get(0));
    }

    @Override
    public NightmareObjectiveType getType() {
        return NightmareObjectiveType.SURVIVE_WAVES;
    }

    @Override
    public void tick(NightmareInstance instance) {
        if (complete) return;
        if (!currentBatch.isSettled()) return;

        // With 3 waves, indices 0 and 1 are each followed by a delay, while index 2 settling
        // completes the objective at once with no delay.
        if (currentWave >= waves.size() - 1) {
            complete = true;
            return;
        }

        delayTicksElapsed++;
        if (delayTicksElapsed < WAVE_DELAY_TICKS) return;

        currentWave++;
        delayTicksElapsed = 0;
        currentBatch = spawner.apply(waves.get(currentWave));

        // The last index gets the final-wave message; with 3 waves, index 1 announces "Wave 2/3
        // incoming...".
        boolean isBoss = currentWave == waves.size() - 1;
        Component announcement = isBoss
                ? Component.literal("The final wave rises...").withStyle(ChatFormatting.DARK_RED)
                : Component.literal("Wave " + (currentWave + 1) + "/" + waves.size() + " incoming...")
                        .withStyle(ChatFormatting.YELLOW);
        for (ServerPlayer challenger : instance.getChallengers()) {
            challenger.displayClientMessage(announcement, false);
        }
    }

    @Override
    public void onCreatureDeath(NightmareInstance instance, UUID creatureId) {
        currentBatch.onDeath(creatureId);
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public Component getStatusText() {
        if (complete) {
            return Component.literal("All waves survived!").withStyle(ChatFormatting.GREEN);
        }
        boolean isFinalWave = currentWave == waves.size() - 1;
        String label = isFinalWave ? "Final wave" : "Wave " + (currentWave + 1) + "/" + waves.size();
        int alive = currentBatch.aliveTargets().size();
        if (alive > 0) {
            return Component.literal(label + " - " + alive + " creatures remain")
                    .withStyle(isFinalWave ? ChatFormatting.DARK_RED : ChatFormatting.RED);
        }
        // Shown when the current batch has no live targets, for example during the delay between
        // waves.
        return Component.literal("Prepare yourself...").withStyle(ChatFormatting.YELLOW);
    }

    @Override
    public Set<UUID> getKillTargets() {
        return currentBatch.aliveTargets();
    }
}
