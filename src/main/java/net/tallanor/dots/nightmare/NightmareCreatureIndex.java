/*
 * Builds a static, once-per-JVM list of monster entity types that a Nightmare wave may spawn, then
 * splits it into pools for each wave. ensureBuilt scans the entity registry and keeps a type only
 * if it has default attributes, is not the awakened human, is not lava-placed and does not fly.
 * For each kept type it records the rank, the class, whether the type is ranged and whether it is
 * water-placed. candidatesFor filters that cached list by a wave's rank pool, class pool and
 * blacklist into a CandidateSet, and pick then draws one entry from it, weighted by rank.
 * candidatesFor returns an empty set until ensureBuilt has run.
 */
package net.tallanor.dots.nightmare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.helpers.MiscHelper;
import net.tallanor.dots.helpers.WorldRankHelper;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.tallanor.dots.worldgen.biomemodifier.AllMobsBiomeModifier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.monster.RangedAttackMob;

/**
 * Cached index of monster entity types that have a default attribute supplier,
 * keyed by their {@link CorruptionRank} and {@link CreatureClass}.
 */
public final class NightmareCreatureIndex {

    /**
     * ranged is true when a fresh instance implements RangedAttackMob, and water is true only for
     * IN_WATER spawn placement.
     */
    public record Entry(EntityType<?> type, CorruptionRank rank, CreatureClass creatureClass,
                        boolean ranged, boolean water) {}

    /** The six ranged/melee x land/water buckets whose union matches one wave's rank+class pools. */
    public static final class CandidateSet {
        private final List<Entry> landAny = new ArrayList<>();
        private final List<Entry> landRanged = new ArrayList<>();
        private final List<Entry> landMelee = new ArrayList<>();
        private final List<Entry> waterAny = new ArrayList<>();
        private final List<Entry> waterRanged = new ArrayList<>();
        private final List<Entry> waterMelee = new ArrayList<>();

        /**
         * Each entry goes into exactly two lists: the "any" list for its terrain and either its
         * ranged or its melee list. So each "any" list is always the union of its ranged and melee
         * lists.
         */
        private void add(Entry entry) {
            if (entry.water()) {
                waterAny.add(entry);
                (entry.ranged() ? waterRanged : waterMelee).add(entry);
            } else {
                landAny.add(entry);
                (entry.ranged() ? landRanged : landMelee).add(entry);
            }
        }

        /**
         * requireRanged is a three-way flag: null means either kind, true means ranged only and
         * false means melee only.
         */
        private List<Entry> bucket(boolean water, Boolean requireRanged) {
            if (water) {
                if (requireRanged == null) return waterAny;
                return requireRanged ? waterRanged : waterMelee;
            }
            if (requireRanged == null) return landAny;
            return requireRanged ? landRanged : landMelee;
        }

        /**
         * Picks a random matching candidate for the requested movement/combat profile,
         * falling back to "either ranged or melee" on the same terrain rather than
         * failing outright when the exact flavor is empty.
         */
        public Entry pick(boolean water, Boolean requireRanged, RandomSource random,
                          double averagePlayerPowerOrdinal) {
            List<Entry> bucket = bucket(water, requireRanged);
            // The fallback widens only the combat kind, never the terrain. For example, if a water
            // ranged creature is asked for, waterRanged is empty and waterMelee holds two entries,
            // the pick comes from waterAny. A land entry is never returned for a water request.
            if (bucket.isEmpty() && requireRanged != null) {
                bucket = bucket(water, null);
            }
            if (bucket.isEmpty()) return null;
            return pickWeighted(bucket, random, averagePlayerPowerOrdinal);
        }

        /**
         * Weighted by {@link AllMobsBiomeModifier#rankWeight}, then dampened by
         * {@link WorldRankHelper#extraSpawnRejectChance} for the given average player power.
         */
        private static Entry pickWeighted(List<Entry> bucket, RandomSource random,
                                          double averagePlayerPowerOrdinal) {
            // A lone candidate is returned without weighting, so it is chosen even if its weight
            // would be zero.
            if (bucket.size() == 1) return bucket.get(0);
            double[] weights = new double[bucket.size()];
            double total = 0.0D;
            for (int i = 0; i < bucket.size(); i++) {
                CorruptionRank rank = bucket.get(i).rank();
                double base = AllMobsBiomeModifier.rankWeight(rank);
                // The weight is the rank weight scaled by the chance of not being rejected. For
                // example, a rank weight of 4 with a reject chance of 0.25 gives 4 × 0.75 = 3.
                double scaled = base * (1.0D - WorldRankHelper.extraSpawnRejectChance(rank, averagePlayerPowerOrdinal));
                weights[i] = scaled;
                total += scaled;
            }
            // If every weight is zero or negative, the draw falls back to uniform, so a non-empty
            // bucket always yields an entry.
            if (total <= 0.0D) {
                return bucket.get(random.nextInt(bucket.size()));
            }
            // The roll lands in [0, total) and the loop takes the first entry whose running sum
            // exceeds it. For example, with weights 3 and 1 (total 4), a roll of 2.9 picks the
            // first entry and a roll of 3.5 picks the second.
            double roll = random.nextDouble() * total;
            double cumulative = 0.0D;
            for (int i = 0; i < bucket.size(); i++) {
                cumulative += weights[i];
                if (roll < cumulative) {
                    return bucket.get(i);
                }
            }
            // This is reached only if the walk ends without a hit, for example when floating-point
            // rounding leaves the roll at or above the final running sum.
            return bucket.get(bucket.size() - 1);
        }

        /**
         * Checking only the two "any" lists is enough, because add puts every entry into one of
         * them.
         */
        public boolean isEmpty() {
            return landAny.isEmpty() && waterAny.isEmpty();
        }
    }

    /**
     * This stays null until ensureBuilt finishes and is then an unmodifiable list. Being static,
     * it is shared by every level and every caller.
     */
    private static List<Entry> entries;

    private NightmareCreatureIndex() {}

    /** Builds the index once; later calls do nothing. */
    public static void ensureBuilt(ServerLevel level) {
        // Later calls return here, so the level passed to any later call is ignored.
        if (entries != null) return;

        List<Entry> built = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (type.getCategory() != MobCategory.MONSTER) continue;
            if (!DefaultAttributes.hasSupplier(type)) continue;
            // The awakened human is never part of the index.
            if (type == DawnEntityRegistry.AWAKENED_HUMAN.get()) continue;

            SpawnPlacementType placement = SpawnPlacements.getPlacementType(type);
            if (placement == SpawnPlacementTypes.IN_LAVA) continue;

            boolean water = placement == SpawnPlacementTypes.IN_WATER;

            // A temporary instance is created because navigation, gravity and the RangedAttackMob
            // interface are only visible on a live object. It is discarded on every path without
            // being added to the world.
            Entity probe = type.create(level);
            if (!(probe instanceof Mob mob)) {
                if (probe != null) probe.discard();
                continue;
            }

            // Both traits are read before discard so the probe is not used afterwards.
            boolean fliesUntilNear = isFlyingMob(mob);
            boolean ranged = mob instanceof RangedAttackMob;
            mob.discard();

            // Flying mobs are left out.
            if (fliesUntilNear) continue;

            // Rank and class are looked up from the type itself, not from the probe instance.
            built.add(new Entry(type, MiscHelper.getEntityRank(type), MiscHelper.getEntityClass(type), ranged, water));
        }
        entries = Collections.unmodifiableList(built);
    }

    /**
     * A mob counts as flying if any one of three tests passes: it is a FlyingMob, the fresh
     * instance has no gravity, or it uses flying path navigation.
     */
    private static boolean isFlyingMob(Mob mob) {
        if (mob instanceof FlyingMob) return true;
        if (mob.isNoGravity()) return true;
        return mob.getNavigation() instanceof FlyingPathNavigation;
    }

    /** Returns an empty set if the index has not been built yet. */
    public static CandidateSet candidatesFor(List<CorruptionRank> rankPool, List<CreatureClass> classPool,
                                             Set<EntityType<?>> blacklist) {
        CandidateSet set = new CandidateSet();
        if (entries == null) return set;
        // An entry must pass all three filters, so an empty rank pool or class pool yields an
        // empty set.
        for (Entry entry : entries) {
            if (blacklist.contains(entry.type())) continue;
            if (!rankPool.contains(entry.rank())) continue;
            if (!classPool.contains(entry.creatureClass())) continue;
            set.add(entry);
        }
        return set;
    }
}
