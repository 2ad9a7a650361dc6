package net.tallanor.dots.registry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.nightmare.WaveDefinition;
import net.minecraft.world.entity.EntityType;

/**
 * Defines all wave compositions for each nightmare tier.
 */
public class NightmareWaveRegistry {
    /**
     * Cached per-tier aggregate. For each tier, minCreatures is the lowest minimum and
     * maxCreatures the highest maximum across all waves in that tier. rankPool and classPool are the
     * union of all pools referenced by the wave definitions in that tier, computed once
     * at registration time in {@link #register} so the per-tier query methods degrade to
     * a single {@link Map#get} call.
     */
    private record TierSummary(
            int minCreatures,
            int maxCreatures,
            List<CorruptionRank> rankPool,
            List<CreatureClass> classPool
    ) {
        /**
         * Example for tier 1: the minimum is min(8, 10, 3) = 3 and the maximum is max(10, 15, 5) =
         * 15. For tier 2 they are 1 and 22. An empty wave list gives 0 and 0 with empty pools.
         * Because distinct() keeps first-seen order, tier 1 classes become BEAST, MONSTER, DEVIL,
         * TYRANT, TERROR, and the repeated TYRANT collapses.
         */
        static TierSummary of(List<WaveDefinition> waves) {
            return new TierSummary(
                    waves.stream().mapToInt(WaveDefinition::getMinCreatures).min().orElse(0),
                    waves.stream().mapToInt(WaveDefinition::getMaxCreatures).max().orElse(0),
                    waves.stream().flatMap(wave -> wave.getRankPool().stream()).distinct().toList(),
                    waves.stream().flatMap(wave -> wave.getClassPool().stream()).distinct().toList()
            );
        }
    }

    /**
     * WAVES and SUMMARIES must stay in step; register() is the only writer of both.
     */
    private static final Map<Integer, List<WaveDefinition>> WAVES = new HashMap<>();
    private static final Map<Integer, TierSummary> SUMMARIES = new HashMap<>();

    static {
        // Waves are kept in list order.
        register(1, List.of(
                // Wave 1 — opener, always 8-10 creatures
                new WaveDefinition(8, 10,
                        List.of(CorruptionRank.DORMANT, CorruptionRank.AWAKENED),
                        List.of(CreatureClass.BEAST, CreatureClass.MONSTER),
                        0.05, 0.10,
                        Set.of(EntityType.CREEPER, EntityType.ZOMBIE, EntityType.ZOMBIE_VILLAGER, EntityType.SKELETON)
                ),
                // Wave 2 — ramp up, 10-15 creatures
                new WaveDefinition(10, 15,
                        List.of(CorruptionRank.DORMANT, CorruptionRank.AWAKENED),
                        List.of(CreatureClass.BEAST, CreatureClass.MONSTER, CreatureClass.DEVIL)
                ),

                // Wave 3 — 3-5 creatures
                new WaveDefinition(3, 5,
                        List.of(CorruptionRank.FALLEN, CorruptionRank.AWAKENED),
                        List.of(CreatureClass.TYRANT, CreatureClass.TERROR, CreatureClass.TYRANT),
                        0.0, 1.0,
                        Set.of()
                )
        ));

        register(2, List.of(
                // Wave 1 — opener, Awakened monsters
                new WaveDefinition(14, 22,
                        List.of(CorruptionRank.AWAKENED),
                        List.of(CreatureClass.MONSTER)
                ),
                // Wave 2 — Fallen ranks and demons join the pool
                new WaveDefinition(10, 16,
                        List.of(CorruptionRank.AWAKENED, CorruptionRank.FALLEN),
                        List.of(CreatureClass.MONSTER, CreatureClass.DEMON)
                ),
                // Wave 3 — Fallen demons only
                new WaveDefinition(8, 12,
                        List.of(CorruptionRank.FALLEN),
                        List.of(CreatureClass.DEMON)
                ),
                // Wave 4 — Corrupted ranks and devils join
                new WaveDefinition(5, 8,
                        List.of(CorruptionRank.FALLEN, CorruptionRank.CORRUPTED),
                        List.of(CreatureClass.DEMON, CreatureClass.DEVIL)
                ),
                // Wave 5 — Great ranks and tyrants join
                new WaveDefinition(3, 5,
                        List.of(CorruptionRank.CORRUPTED, CorruptionRank.GREAT),
                        List.of(CreatureClass.DEVIL, CreatureClass.TYRANT)
                ),
                // Wave 6 — Great/Cursed tyrants and terrors
                new WaveDefinition(1, 2,
                        List.of(CorruptionRank.GREAT, CorruptionRank.CURSED),
                        List.of(CreatureClass.TYRANT, CreatureClass.TERROR)
                )
        ));
    }

    private static void register(int tier, List<WaveDefinition> waves) {
        WAVES.put(tier, waves);
        // The summary is rebuilt whenever a tier is registered, so it always matches the stored
        // wave list.
        SUMMARIES.put(tier, TierSummary.of(waves));
    }

    public static List<WaveDefinition> get(int tier) {
        // Returns null for an unregistered tier.
        return WAVES.get(tier);
    }

    public static int getMinCreatures(int tier) {
        // An unregistered tier has no summary, so this and the other pool getters throw
        // NullPointerException.
        return SUMMARIES.get(tier).minCreatures();
    }

    public static int getMaxCreatures(int tier) {
        return SUMMARIES.get(tier).maxCreatures();
    }

    public static List<CorruptionRank> getRankPool(int tier) {
        // The pool lists come from toList() and cannot be modified.
        return SUMMARIES.get(tier).rankPool();
    }

    public static List<CreatureClass> getClassPool(int tier) {
        return SUMMARIES.get(tier).classPool();
    }
}
