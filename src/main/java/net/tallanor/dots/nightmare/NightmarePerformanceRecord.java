/*
 * Records one player's result for a Nightmare attempt. Snapshot.capture reads the player's
 * mob-kill, damage-dealt and damage-taken statistics plus the level's game time. fromDelta
 * subtracts a start snapshot from an end snapshot to build the record, and stamps it with the
 * current wall-clock time. writeToNBT and readFromNBT round-trip every field under fixed keys. The
 * objective type is optional in both directions.
 */
package net.tallanor.dots.nightmare;

import net.tallanor.dots.nightmare.objectives.NightmareObjectiveType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;

/**
 * Post-run stats for one Nightmare attempt, computed from a {@link Snapshot} diff of
 * vanilla stats taken when the run starts and again when it ends.
 */
public class NightmarePerformanceRecord {

    public enum Outcome {
        WIN,
        LOSS
    }

    /** Snapshot of the vanilla stats this record tracks deltas for. */
    public record Snapshot(int mobKills, int damageDealt, int damageTaken, long gameTime) {
        /**
         * The game time comes from whichever level the player is in at the moment of capture.
         */
        public static Snapshot capture(ServerPlayer player) {
            ServerStatsCounter stats = player.getStats();
            int mobKills = stats.getValue(Stats.CUSTOM.get(Stats.MOB_KILLS));
            int damageDealt = stats.getValue(Stats.CUSTOM.get(Stats.DAMAGE_DEALT));
            int damageTaken = stats.getValue(Stats.CUSTOM.get(Stats.DAMAGE_TAKEN));
            return new Snapshot(mobKills, damageDealt, damageTaken, player.level().getGameTime());
        }
    }

    private final int tier;
    private final Outcome outcome;
    /**
     * This is measured in game ticks, taken from the difference between the two snapshots' game
     * times.
     */
    private final long durationTicks;
    private final int mobKillsDuring;
    private final int damageDealtDuring;
    private final int damageTakenDuring;
    private final NightmareObjectiveType objectiveType;
    /**
     * This is wall-clock milliseconds, not game time.
     */
    private final long completedAtEpochMillis;

    public NightmarePerformanceRecord(int tier, Outcome outcome, long durationTicks, int mobKillsDuring,
                                      int damageDealtDuring, int damageTakenDuring, NightmareObjectiveType objectiveType,
                                      long completedAtEpochMillis) {
        this.tier = tier;
        this.outcome = outcome;
        this.durationTicks = durationTicks;
        this.mobKillsDuring = mobKillsDuring;
        this.damageDealtDuring = damageDealtDuring;
        this.damageTakenDuring = damageTakenDuring;
        this.objectiveType = objectiveType;
        this.completedAtEpochMillis = completedAtEpochMillis;
    }

    /**
     * Each difference is clamped at zero. For example, mob kills of 12 at the start and 15 at the
     * end give 3, while a game time of 40 at the start and 35 at the end gives a duration of 0.
     */
    public static NightmarePerformanceRecord fromDelta(int tier, Outcome outcome, Snapshot start, Snapshot end,
                                                       NightmareObjectiveType objectiveType) {
        return new NightmarePerformanceRecord(
                tier,
                outcome,
                Math.max(0L, end.gameTime() - start.gameTime()),
                Math.max(0, end.mobKills() - start.mobKills()),
                Math.max(0, end.damageDealt() - start.damageDealt()),
                Math.max(0, end.damageTaken() - start.damageTaken()),
                objectiveType,
                System.currentTimeMillis()
        );
    }

    public int getTier() {
        return tier;
    }

    public Outcome getOutcome() {
        return outcome;
    }

    public long getDurationTicks() {
        return durationTicks;
    }

    public int getMobKillsDuring() {
        return mobKillsDuring;
    }

    public int getDamageDealtDuring() {
        return damageDealtDuring;
    }

    public int getDamageTakenDuring() {
        return damageTakenDuring;
    }

    public NightmareObjectiveType getObjectiveType() {
        return objectiveType;
    }

    public long getCompletedAtEpochMillis() {
        return completedAtEpochMillis;
    }

    /**
     * The objectiveType key is written only when the type is non-null, and readFromNBT relies on
     * that key being present or absent.
     */
    public CompoundTag writeToNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("tier", tier);
        tag.putString("outcome", outcome.name());
        tag.putLong("durationTicks", durationTicks);
        tag.putInt("mobKillsDuring", mobKillsDuring);
        tag.putInt("damageDealtDuring", damageDealtDuring);
        tag.putInt("damageTakenDuring", damageTakenDuring);
        if (objectiveType != null) {
            tag.putString("objectiveType", objectiveType.name());
        }
        tag.putLong("completedAtEpochMillis", completedAtEpochMillis);
        return tag;
    }

    /**
     * Numeric keys that are missing read as 0. Outcome.valueOf throws if the stored outcome is not
     * the name of an Outcome constant.
     */
    public static NightmarePerformanceRecord readFromNBT(CompoundTag tag) {
        return new NightmarePerformanceRecord(
                tag.getInt("tier"),
                Outcome.valueOf(tag.getString("outcome")),
                tag.getLong("durationTicks"),
                tag.getInt("mobKillsDuring"),
                tag.getInt("damageDealtDuring"),
                tag.getInt("damageTakenDuring"),
                tag.contains("objectiveType") ? NightmareObjectiveType.valueOf(tag.getString("objectiveType")) : null,
                tag.getLong("completedAtEpochMillis")
        );
    }
}
