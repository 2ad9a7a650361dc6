package net.tallanor.dots.handlers;

import com.mojang.logging.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import net.tallanor.dots.Config;
import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.helpers.AspectRankHelper;
import net.tallanor.dots.helpers.GuaranteedDropHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.helpers.NightmareArenaHelper;
import net.tallanor.dots.helpers.NightmareInventoryHelper;
import net.tallanor.dots.helpers.WorldRankHelper;
import net.tallanor.dots.items.SoulShardItem;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2COpenAspectScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CShowLoadingScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncNightmareObjectivePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.nightmare.NightmareCreatureIndex;
import net.tallanor.dots.nightmare.NightmareInstance;
import net.tallanor.dots.nightmare.NightmarePerformanceRecord;
import net.tallanor.dots.nightmare.NightmareTierDefinition;
import net.tallanor.dots.nightmare.WaveDefinition;
import net.tallanor.dots.nightmare.WaveHandle;
import net.tallanor.dots.nightmare.objectives.FindItemObjective;
import net.tallanor.dots.nightmare.objectives.KillTargetObjective;
import net.tallanor.dots.nightmare.objectives.NightmareObjective;
import net.tallanor.dots.nightmare.objectives.NightmareObjectiveType;
import net.tallanor.dots.nightmare.objectives.ReachExitObjective;
import net.tallanor.dots.nightmare.objectives.SurviveWavesObjective;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.NightmareProgressComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.NightmareTierRegistry;
import net.tallanor.dots.registry.NightmareWaveRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;

import org.slf4j.Logger;

/**
 * Central brain for the Nightmare Spell system.
 * Manages arena allocation, creature spawning and bookkeeping,
 * objective setup and completion (death handling, rank-up grants,
 * player return teleports, and cleanup).
 * Handles both personal instances (a single aspirant) and party instances
 * (a list of challengers), using the same code path in all cases - minus
 * the rank-gate check which only applies to personal starts.
 */
public class NightmareInstanceHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * A plain HashMap is enough here because every read and write happens on the server thread.
     * The async arena callbacks are all scheduled with level.getServer() as their executor.
     */
    private static final Map<UUID, NightmareInstance> ACTIVE = new HashMap<>();

    private static final String INSTANCE_TAG_KEY = "dots_nightmare_instance";
    private static final String CREATURE_RANK_TAG = "dots_nightmare_creature_rank";
    private static final String CREATURE_CLASS_TAG = "dots_nightmare_creature_class";
    private static final int MAX_ARENA_PLACEMENT_ATTEMPTS = 5;

    /**
     * The player-facing entry point for starting a personal Nightmare Spell
     * instance. Wraps {@link #startPersonalInstance}, handling the Spell's
     * dialogue for each possible result.
     */
    public static void startNightmareSequence(ServerPlayer player) {
        StartResult result = startPersonalInstance(player);
        switch (result) {
            case SUCCESS -> {
                NightmareSpellHandler.speak(player, "Aspirant! Welcome to the Nightmare Spell. Prepare for your First Trial...");
            }
            case WRONG_RANK -> player.displayClientMessage(
                    Component.literal("The Spell has no First Trial left to offer you.")
                            .withStyle(ChatFormatting.DARK_PURPLE), true);
            case AWAITING_ELEMENT_CHOICE -> {
                NightmareSpellHandler.speak(player, "Before your First Trial, the Spell asks: which Source Element will you carry?");
            }
            case TIER_UNAVAILABLE -> {}
        }
    }

    private NightmareInstanceHandler() {}

    /**
     * Result of a start attempt - lets the caller distinguish "the player was
     * invited to pick an element first" from a wrong-rank rejection or a
     * missing tier or dimension.
     */
    public enum StartResult {
        SUCCESS,
        WRONG_RANK,
        TIER_UNAVAILABLE,
        /**
         * The player was sent the element choice screen; the instance starts
         * through {@link #beginPersonalInstanceWithElement} once they pick.
         */
        AWAITING_ELEMENT_CHOICE,
    }

    public static StartResult startPersonalInstance(ServerPlayer player) {
        NightmareTierDefinition tierDef = NightmareTierRegistry.get(1);
        if (tierDef == null) {
            return StartResult.TIER_UNAVAILABLE;
        }

        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT);
        // Any existing rank rejects the start; only rankless players get the First Trial.
        if (aspect.getAspectRank() != null) {
            return StartResult.WRONG_RANK;
        }

        ServerLevel nightmareLevel = player.getServer().getLevel(DawnDimensionRegistry.NIGHTMARE_KEY);
        if (nightmareLevel == null) {
            return StartResult.TIER_UNAVAILABLE;
        }

        if (!aspect.isAwakened()) {
            // Not awakened yet: open the element choice screen; the instance
            // is created once the choice comes back.
            DawnNetwork.sendToPlayer(new S2COpenAspectScreenPacket(), player);
            return StartResult.AWAITING_ELEMENT_CHOICE;
        }

        createInstance(tierDef, List.of(player), nightmareLevel, null);
        return StartResult.SUCCESS;
    }

    /**
     * Continues a personal start after the element choice: grants Aspirant
     * with the chosen element, then creates the instance. Re-checks the same
     * conditions as {@link #startPersonalInstance} and silently does nothing
     * if any of them fails.
     */
    public static void beginPersonalInstanceWithElement(ServerPlayer player, Element element) {
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT);
        if (aspect.getAspectRank() != null) {
            return;
        }
        // An awakened player was never sent the choice screen, so this call grants nothing.
        if (aspect.isAwakened()) {
            return;
        }

        NightmareTierDefinition tierDef = NightmareTierRegistry.get(1);
        if (tierDef == null) {
            return;
        }
        ServerLevel nightmareLevel = player.getServer().getLevel(DawnDimensionRegistry.NIGHTMARE_KEY);
        if (nightmareLevel == null) {
            return;
        }

        AspectRankHelper.grantAspirant(player, aspect, element);
        createInstance(tierDef, List.of(player), nightmareLevel, null);
    }

    public static StartResult startGroupInstance(List<ServerPlayer> challengers, int tier, BlockPos sourceSeedPos) {
        NightmareTierDefinition tierDef = NightmareTierRegistry.get(tier);
        // Group starts skip the rank gate and use the first challenger's server.
        if (tierDef == null || challengers.isEmpty()) {
            return StartResult.TIER_UNAVAILABLE;
        }

        ServerLevel nightmareLevel = challengers.get(0).getServer().getLevel(DawnDimensionRegistry.NIGHTMARE_KEY);
        if (nightmareLevel == null) {
            return StartResult.TIER_UNAVAILABLE;
        }

        createInstance(tierDef, challengers, nightmareLevel, sourceSeedPos);
        return StartResult.SUCCESS;
    }

    /** A placed arena together with the landing position it was built at. */
    private record ArenaAllocation(BlockPos structurePos, NightmareArenaHelper.ArenaPlacement placement) {}

    /**
     * The challengers of an instance whose arena is still being allocated.
     * Registered in {@link #PENDING_ENTRIES} under each challenger's UUID so a
     * logout during the wait can remove that player, and cancel the entry
     * once nobody is left.
     */
    private static final class PendingNightmareEntry {
        /** Every challenger the entry started with. */
        final List<UUID> allChallengerIds;
        /** Challengers still online - removed as they log out. */
        final Set<UUID> remainingChallengerIds;
        /** Set once every challenger has logged out before the arena was ready. */
        final AtomicBoolean cancelled = new AtomicBoolean(false);

        PendingNightmareEntry(List<ServerPlayer> challengers) {
            List<UUID> ids = new ArrayList<>();
            for (ServerPlayer player : challengers) {
                ids.add(player.getUUID());
            }
            // All ids are kept so clearPendingEntry can remove every mapping, even for players who
            // have left.
            this.allChallengerIds = ids;
            this.remainingChallengerIds = new HashSet<>(ids);
        }
    }

    /** Player UUID → the pending entry they belong to. */
    private static final Map<UUID, PendingNightmareEntry> PENDING_ENTRIES = new HashMap<>();

    /** Number of pooled sites kept warm ahead of entries. */
    private static final int PREWARM_TARGET_SITES = 2;

    private static PendingNightmareEntry registerPendingEntry(List<ServerPlayer> challengers) {
        PendingNightmareEntry pending = new PendingNightmareEntry(challengers);
        // put replaces any older entry for the same player; the older entry's clear then skips
        // that mapping.
        for (UUID id : pending.allChallengerIds) {
            PENDING_ENTRIES.put(id, pending);
        }
        return pending;
    }

    /** Removes the entry's mappings; a newer entry for the same player is left untouched. */
    private static void clearPendingEntry(PendingNightmareEntry pending) {
        for (UUID id : pending.allChallengerIds) {
            PENDING_ENTRIES.remove(id, pending);
        }
    }

    /**
     * Obtains an arena site asynchronously. The first attempt takes a pooled
     * site when one is available; otherwise a fresh origin is allocated and
     * searched for a safe landing. Each failed search retries with a new
     * origin, up to {@link #MAX_ARENA_PLACEMENT_ATTEMPTS}, before falling back
     * to {@link #fallbackArenaAsync}. Once the area's chunks are loaded they
     * are held and the arena is placed on the server thread.
     */
    private static CompletableFuture<ArenaAllocation> attemptArenaAsync(ServerLevel level, NightmareTierDefinition tierDef, int attempt) {
        // Attempts 0 through 4 each try an origin, and the fifth failure falls back.
        if (attempt >= MAX_ARENA_PLACEMENT_ATTEMPTS) {
            return fallbackArenaAsync(level, tierDef);
        }

        // Only the first attempt may take a pooled site.
        if (attempt == 0) {
            BlockPos pooled = NightmareArenaHelper.takeUsableFreeSite(level);
            if (pooled != null) {
                return NightmareArenaHelper.requestAndAwaitAreaAsync(level, pooled, tierDef.getMaxRadius())
                        .thenApplyAsync(unused -> {
                            // The chunks are held only after the area has loaded, which placeAt
                            // requires.
                            NightmareArenaHelper.holdChunks(level, pooled, tierDef.getMaxRadius(), true);
                            return placeAt(level, tierDef, pooled);
                        }, level.getServer());
            }
        }

        BlockPos origin = NightmareArenaHelper.allocateOrigin(level);
        return NightmareArenaHelper.findSafeLandingAsync(level, origin).thenComposeAsync(landingOpt -> {
            if (landingOpt.isEmpty()) {
                // Retries pass attempt + 1, so a pooled site can never be taken again after the
                // first try.
                return attemptArenaAsync(level, tierDef, attempt + 1);
            }
            BlockPos safeLanding = landingOpt.get();
            return NightmareArenaHelper.requestAndAwaitAreaAsync(level, safeLanding, tierDef.getMaxRadius())
                    .thenApplyAsync(unused -> {
                        NightmareArenaHelper.holdChunks(level, safeLanding, tierDef.getMaxRadius(), true);
                        return placeAt(level, tierDef, safeLanding);
                    }, level.getServer());
        }, level.getServer());
    }

    /** Rolls the radius and places the arena. Only call once the site's chunks
     *  are loaded and held. */
    private static ArenaAllocation placeAt(ServerLevel level, NightmareTierDefinition tierDef, BlockPos landing) {
        int radius = NightmareArenaHelper.rollRadius(tierDef, level.random);
        return new ArenaAllocation(landing, NightmareArenaHelper.placeArena(level, landing, tierDef, radius));
    }

    /**
     * Last-resort fallback when no attempt in {@link #attemptArenaAsync} found
     * a site. Samples a single column at a fresh arena origin; if it is a valid
     * landing, loads the area and places the arena there. Completes with null
     * when no origin or landing is found.
     */
    private static CompletableFuture<ArenaAllocation> fallbackArenaAsync(ServerLevel level, NightmareTierDefinition tierDef) {
        // The fallback samples once and never retries. A null result makes createInstance abort
        // the entry.
        BlockPos candidate = NightmareArenaHelper.findArenaOrigin(level, NightmareArenaHelper.allocateOrigin(level));
        if (candidate == null) {
            return CompletableFuture.completedFuture(null);
        }
        return NightmareArenaHelper.sampleColumnAsync(level, candidate.getX(), candidate.getZ())
                .thenComposeAsync(plainLanding -> {
                    if (!NightmareArenaHelper.isArenaLanding(level, plainLanding)) {
                        return CompletableFuture.completedFuture(null);
                    }
                    return NightmareArenaHelper.requestAndAwaitAreaAsync(level, plainLanding, tierDef.getMaxRadius())
                            .thenApplyAsync(unused -> {
                                NightmareArenaHelper.holdChunks(level, plainLanding, tierDef.getMaxRadius(), true);
                                return placeAt(level, tierDef, plainLanding);
                            }, level.getServer());
                }, level.getServer());
    }

    private static void createInstance(NightmareTierDefinition tierDef, List<ServerPlayer> challengers, ServerLevel level, BlockPos sourceSeedPos) {
        // Cover the wait with the loading screen before any async work.
        for (ServerPlayer player : challengers) {
            // The loading screen is shown first; it is cleared by abortEntry or replaced once the
            // arena is ready.
            DawnNetwork.sendToPlayer(new S2CShowLoadingScreenPacket("The Nightmare takes shape around you..."), player);
        }
        // Register before any await so a logout during allocation reaches the pending entry.
        PendingNightmareEntry pending = registerPendingEntry(challengers);
        // The creature index is built synchronously, before any async work, so later spawns never
        // find it missing.
        NightmareCreatureIndex.ensureBuilt(level);
        long startedAtNanos = System.nanoTime();
        attemptArenaAsync(level, tierDef, 0).whenCompleteAsync((allocation, error) -> {
            // The pending mappings are cleared on every outcome, so no entry outlives its
            // allocation. A later logout then goes through findInstanceFor instead; the instance
            // is already in ACTIVE by the time this callback returns.
            clearPendingEntry(pending);
            if (error != null || allocation == null) {
                LOGGER.error("[Nightmare] tier {} arena allocation failed after {} ms",
                        tierDef.getTier(), (System.nanoTime() - startedAtNanos) / 1_000_000L, error);
                for (ServerPlayer player : challengers) {
                    abortEntry(player);
                }
                return;
            }
            LOGGER.debug("[Nightmare] tier {} arena ready at {} in {} ms", tierDef.getTier(),
                    allocation.structurePos(), (System.nanoTime() - startedAtNanos) / 1_000_000L);
            // placeAt already held the chunks, so they are unheld before the site goes back to the
            // pool. Otherwise they would stay force-loaded with no instance to release them.
            if (pending.cancelled.get()) {
                // Everyone logged out while the arena was being prepared:
                // release the held chunks and hand the site back.
                NightmareArenaHelper.holdChunks(level, allocation.structurePos(), tierDef.getMaxRadius(), false);
                NightmareArenaHelper.releaseSite(level, allocation.structurePos());
                return;
            }
            // Only challengers who are still online enter the instance.
            List<ServerPlayer> remaining = new ArrayList<>();
            for (ServerPlayer player : challengers) {
                if (pending.remainingChallengerIds.contains(player.getUUID())) {
                    remaining.add(player);
                }
            }
            finishCreateInstance(tierDef, remaining, level, sourceSeedPos, allocation);
        }, level.getServer());
    }

    /** Clears the loading screen and tells the player the entry failed. */
    private static void abortEntry(ServerPlayer player) {
        DawnNetwork.sendToPlayer(new S2CShowLoadingScreenPacket(""), player);
        player.displayClientMessage(Component.literal(
                "The Nightmare fails to take shape. Try again.")
                .withStyle(ChatFormatting.DARK_PURPLE), false);
    }

    private static void finishCreateInstance(NightmareTierDefinition tierDef, List<ServerPlayer> challengers, ServerLevel level, BlockPos sourceSeedPos, ArenaAllocation allocation) {
        BlockPos structurePos = allocation.structurePos();
        NightmareArenaHelper.ArenaPlacement placement = allocation.placement();
        NightmareInstance instance = new NightmareInstance(tierDef, level, structurePos, placement.radius, challengers, sourceSeedPos);
        NightmareArenaHelper.placeBarrier(level, placement.safeLanding, NightmareArenaHelper.barrierRadiusFor(placement.radius));

        // Wave-based objectives spawn their own creatures wave by wave, so
        // nothing is pre-populated for them.
        if (tierDef.getObjectivePool().contains(NightmareObjectiveType.SURVIVE_WAVES)) {
            instance.setObjective(createSurviveWavesObjective(instance, placement, tierDef, level));
        } else {
            spawnCreatures(instance, placement, tierDef, level);
            instance.setObjective(pickObjective(instance, placement, tierDef, level));
        }

        for (ServerPlayer player : challengers) {
            // The inventory is stashed before the teleport and restored on return, death or
            // logout.
            NightmareInventoryHelper.stashAndClear(player);
            player.teleportTo(level, placement.safeLanding.getX() + 0.5, placement.safeLanding.getY(),
                    placement.safeLanding.getZ() + 0.5, player.getYRot(), player.getXRot());
            NightmareSpellHandler.speak(player, "The Nightmare takes shape around you...");
        }

        // The instance enters ACTIVE only after everyone has been moved. The first sync then goes
        // out to all of them.
        ACTIVE.put(instance.getInstanceId(), instance);
        syncObjective(instance, challengers);

        // Keep the next site warm for later entries.
        prewarmSiteAsync(level, tierDef);
    }

    /** Guards against overlapping site pre-warms. */
    private static final AtomicBoolean PREWARMING = new AtomicBoolean(false);

    /** Spawn-point oversampling for waves: points per desired creature, plus a floor. */
    private static final int WAVE_SPAWN_POINT_MULTIPLIER = 2;
    private static final int WAVE_SPAWN_POINT_FLOOR = 16;

    /** Shared ceiling on wave spawn attempts per server tick. */
    private static final int MAX_SPAWNS_PER_TICK = 8;

    private static void prewarmSiteAsync(ServerLevel level, NightmareTierDefinition tierDef) {
        if (NightmareArenaHelper.pooledSiteCount(level) >= PREWARM_TARGET_SITES) {
            return;
        }
        // Only one pre-warm is in flight at a time. Calls made meanwhile are dropped rather than
        // queued.
        if (!PREWARMING.compareAndSet(false, true)) {
            return;
        }
        BlockPos origin = NightmareArenaHelper.allocateOrigin(level);
        NightmareArenaHelper.findSafeLandingAsync(level, origin).thenComposeAsync(landingOpt -> {
            if (landingOpt.isEmpty()) {
                return CompletableFuture.completedFuture(null);
            }
            BlockPos landing = landingOpt.get();
            return NightmareArenaHelper.requestAndAwaitAreaAsync(level, landing, tierDef.getMaxRadius())
                    .thenApplyAsync(unused -> landing, level.getServer());
        }, level.getServer()).whenCompleteAsync((landing, error) -> {
            // The flag is cleared before the error check, so a failed pre-warm does not block
            // later ones.
            PREWARMING.set(false);
            if (error != null) {
                LOGGER.warn("[Nightmare] site pre-warm failed", error);
                return;
            }
            if (landing != null) {
                // Hand the loaded site to the pool instead of holding it.
                NightmareArenaHelper.releaseSite(level, landing);
            }
        }, level.getServer());
    }

    private static void spawnCreatures(NightmareInstance instance, NightmareArenaHelper.ArenaPlacement placement, NightmareTierDefinition tierDef, ServerLevel level) {
        NightmareCreatureIndex.ensureBuilt(level);
        int span = Math.max(0, NightmareWaveRegistry.getMaxCreatures(tierDef.getTier()) - NightmareWaveRegistry.getMinCreatures(tierDef.getTier()));
        // This rolls between the tier's minimum and maximum creature counts, in the same way
        // queueWave does; min 3 and max 7 gives 3..7.
        int desired = NightmareWaveRegistry.getMinCreatures(tierDef.getTier()) + (span > 0 ? level.random.nextInt(span + 1) : 0);
        // Only difficulty scales this count; party size does not. Example: HARD with a 0.25 step
        // turns 5 into round(6.25) = 6.
        desired = (int) Math.round(desired * difficultyScaleFactor(level));
        // The count is capped at the number of placement spawn points. Failed spawns are not
        // retried, so fewer creatures may appear.
        int count = Math.min(desired, placement.creatureSpawnPoints.size());

        NightmareCreatureIndex.CandidateSet candidates = NightmareCreatureIndex.candidatesFor(
                NightmareWaveRegistry.getRankPool(tierDef.getTier()),
                NightmareWaveRegistry.getClassPool(tierDef.getTier()),
                Set.of());
        // With no candidates nothing spawns, and pickObjective still runs on an empty creature
        // set.
        if (candidates.isEmpty()) {
            return;
        }

        for (int i = 0; i < count; i++) {
            BlockPos spawnAt = placement.creatureSpawnPoints.get(i);
            Mob creature = spawnFromIndex(candidates, null, level, spawnAt);
            if (creature != null) {
                tagInstance(creature, instance.getInstanceId());
                instance.addCreature(creature.getUUID());
            }
        }
    }

    /** Draws a candidate from the creature index and spawns it at the given
     *  point. Water vs land, the optional ranged constraint and the average
     *  online player power are passed to {@link
     *  NightmareCreatureIndex.CandidateSet#pick}. The drawn rank and class are
     *  stored on the mob. Returns null if nothing could be spawned. */
    private static Mob spawnFromIndex(NightmareCreatureIndex.CandidateSet candidates,
                                      Boolean requireRanged, ServerLevel level, BlockPos spawnAt) {
        boolean water = NightmareArenaHelper.isWater(level, spawnAt);
        // The power average covers every online player on the server, not only the challengers.
        double averagePlayerPower = WorldRankHelper.averageOnlinePlayerPowerOrdinal(level.getServer());
        NightmareCreatureIndex.Entry entry = candidates.pick(water, requireRanged, level.random, averagePlayerPower);
        if (entry == null) {
            return null;
        }
        // This handles both a null result from create and an entity that is not a Mob.
        if (!(entry.type().create(level) instanceof Mob mob)) {
            return null;
        }
        mob.moveTo(spawnAt.getX() + 0.5, spawnAt.getY(), spawnAt.getZ() + 0.5,
                level.random.nextFloat() * 360f, 0f);
        // EVENT spawns fall outside shouldCancelSpawn's filter, so these creatures are not
        // cancelled.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnAt), MobSpawnType.EVENT, null);
        if (!level.addFreshEntity(mob)) {
            // A rejected mob is discarded so it is not left half-created.
            mob.discard();
            return null;
        }
        // The drawn rank/class ride on the mob so its death can resolve its shard drop.
        CompoundTag scratch = mob.getData(PlayerDataAttachments.SCRATCH).getTag();
        scratch.putString(CREATURE_RANK_TAG, entry.rank().name());
        scratch.putString(CREATURE_CLASS_TAG, entry.creatureClass().name());
        return mob;
    }

    private static void tagInstance(Mob creature, UUID instanceId) {
        creature.getData(PlayerDataAttachments.SCRATCH).getTag().putUUID(INSTANCE_TAG_KEY, instanceId);
    }

    /**
     * Spawns one creature from the tier's pools at the given position. The
     * creature is not tagged with {@code INSTANCE_TAG_KEY}, so its death is
     * not tracked by any instance.
     *
     * @return the spawned creature, or null if none could be spawned.
     */
    public static Mob spawnWildCreature(ServerLevel level, BlockPos pos, NightmareTierDefinition tierDef) {
        NightmareCreatureIndex.ensureBuilt(level);
        NightmareCreatureIndex.CandidateSet candidates = NightmareCreatureIndex.candidatesFor(
                NightmareWaveRegistry.getRankPool(tierDef.getTier()),
                NightmareWaveRegistry.getClassPool(tierDef.getTier()),
                Set.of());
        if (candidates.isEmpty()) {
            return null;
        }
        return spawnFromIndex(candidates, null, level, pos);
    }

    /**
     * Builds the {@link SurviveWavesObjective} from the tier's wave list. Each
     * wave is queued through {@link #queueWave}; on personal tiers the first
     * wave may guarantee memory drops, depending on config.
     */
    private static NightmareObjective createSurviveWavesObjective(NightmareInstance instance,
            NightmareArenaHelper.ArenaPlacement placement, NightmareTierDefinition tierDef, ServerLevel level) {
        List<WaveDefinition> waves = NightmareWaveRegistry.get(tierDef.getTier());
        WaveDefinition firstWave = waves.isEmpty() ? null : waves.get(0);
        boolean guaranteeOnFirstWave = tierDef.isPersonal() && Config.nightmareGuaranteedFirstWaveMemories;
        return new SurviveWavesObjective(waves, wave -> queueWave(instance, placement, level,
                wave, guaranteeOnFirstWave && wave == firstWave));
    }

    /** Party-size spawn-count multiplier: each player past the first adds the
     *  configured fraction of the base count, up to the configured player cap. */
    private static double partyScaleFactor(int challengerCount) {
        int effectivePlayers = Math.min(Math.max(challengerCount, 1), Config.nightmarePartyScalingMaxPlayers);
        // Example with a 0.5 fraction and a 4-player cap: 1 player gives 1.0, 3 players give 2.0,
        // and 6 players are clamped to 4 and give 2.5. A count of zero is treated as one player.
        return 1.0 + Config.nightmarePartyScalingPerExtraPlayer * (effectivePlayers - 1);
    }

    /** Spawn-count multiplier from the world difficulty: each step from NORMAL
     *  adds (or removes) the configured fraction, so HARD spawns more creatures
     *  and EASY fewer. PEACEFUL counts as EASY. Floored at 0.1. */
    private static double difficultyScaleFactor(ServerLevel level) {
        int step = switch (level.getDifficulty()) {
            case PEACEFUL, EASY -> -1;
            case NORMAL -> 0;
            case HARD -> 1;
        };
        // Example with a 0.25 step: EASY gives 0.75, NORMAL 1.0, HARD 1.25. The 0.1 floor stops a
        // large step (EASY at 1.0) from reaching zero or going negative.
        return Math.max(0.1, 1.0 + step * Config.nightmareDifficultyScalingPerStep);
    }

    /** A wave's spawn batch, drained a few creatures per tick by
     *  {@link #drainSpawningBatches}. Doubles as the wave's {@link WaveHandle}:
     *  it tracks the live creatures and is settled once spawning has finished
     *  and all of them have died. The ranged constraint is evaluated per draw.
     *  Guaranteed memory drops, if enabled, are tagged once spawning finishes. */
    private static final class WaveSpawnBatch implements WaveHandle {
        private final NightmareInstance instance;
        private final ServerLevel level;
        private final NightmareCreatureIndex.CandidateSet candidates;
        private final List<BlockPos> spawnPoints;
        private final int desired;
        private final int minRanged;
        private final int maxRanged;
        private final boolean guaranteeStartingMemories;
        // Handed out as an unmodifiable view so the objective can never write to it.
        private final Set<UUID> alive = new HashSet<>();
        private final Set<UUID> aliveView = Collections.unmodifiableSet(alive);
        // Collected only when memory drops are guaranteed.
        private final List<Mob> spawnedMobs = new ArrayList<>();
        private int nextPoint;
        private int rangedSpawned;
        private int spawnedCount;
        private boolean spawningDone;

        WaveSpawnBatch(NightmareInstance instance, ServerLevel level,
                       NightmareCreatureIndex.CandidateSet candidates, List<BlockPos> spawnPoints,
                       int desired, int minRanged, int maxRanged, boolean guaranteeStartingMemories) {
            this.instance = instance;
            this.level = level;
            this.candidates = candidates;
            this.spawnPoints = spawnPoints;
            this.desired = desired;
            this.minRanged = minRanged;
            this.maxRanged = maxRanged;
            this.guaranteeStartingMemories = guaranteeStartingMemories;
            // Finishing in the constructor leaves the batch already settled (nothing alive,
            // spawning done), so queueWave never queues it. The wave then counts as cleared right
            // away.
            if (desired <= 0 || candidates.isEmpty()) {
                finishSpawning(); // nothing to spawn
            }
        }

        /** Makes at most {@code budget} spawn attempts; returns the number
         *  attempted so the drain can share one ceiling across all batches. */
        int drain(int budget) {
            int used = 0;
            // Fetched lazily on the first successful spawn.
            List<ServerPlayer> challengers = null;
            while (used < budget && !spawningDone) {
                // Spawning ends when either desired is reached or the points are exhausted,
                // whichever comes first.
                if (spawnedCount >= desired || nextPoint >= spawnPoints.size()) {
                    finishSpawning();
                    break;
                }
                // The point advances even when the spawn fails, so each sampled point is tried
                // only once. A wave can end below desired when the points run out, which is why
                // queueWave oversamples them.
                BlockPos spawnAt = spawnPoints.get(nextPoint++);
                Boolean requireRanged = rangedConstraintFor(desired, spawnedCount,
                        rangedSpawned, minRanged, maxRanged);
                // Every attempt costs one budget slot, whether or not it spawns.
                Mob creature = spawnFromIndex(candidates, requireRanged, level, spawnAt);
                used++;
                if (creature == null) {
                    continue;
                }
                tagInstance(creature, instance.getInstanceId());
                instance.addCreature(creature.getUUID());
                alive.add(creature.getUUID());
                spawnedCount++;
                if (guaranteeStartingMemories) {
                    spawnedMobs.add(creature);
                }
                // Ranged creatures are counted by the RangedAttackMob interface on the spawned
                // mob. The requireRanged flag passed to the pick does not affect this count.
                if (creature instanceof RangedAttackMob) {
                    rangedSpawned++;
                }
                // The challenger list is fetched once per drain call, and only after a creature
                // has actually spawned.
                if (challengers == null) {
                    challengers = instance.getChallengers();
                }
                aggroOnNearestChallenger(challengers, creature);
            }
            return used;
        }

        /**
         * A finished instance abandons its batches. The drain then drops them without spawning
         * anything more.
         */
        boolean isAbandoned() {
            return instance.isFinished();
        }

        /**
         * This is idempotent. The memory drops are tagged exactly once, across every creature this
         * batch spawned.
         */
        private void finishSpawning() {
            if (spawningDone) {
                return;
            }
            spawningDone = true;
            if (guaranteeStartingMemories) {
                tagGuaranteedMemoryDrops(spawnedMobs);
            }
            // The list is cleared so the batch stops holding references to the spawned mobs.
            spawnedMobs.clear();
        }

        boolean isSpawning() {
            return !spawningDone;
        }

        @Override
        public Set<UUID> aliveTargets() {
            return aliveView;
        }

        @Override
        public boolean isSettled() {
            return spawningDone && alive.isEmpty();
        }

        @Override
        public void onDeath(UUID creatureId) {
            alive.remove(creatureId);
        }
    }

    /** Wave batches that are still spawning, drained each server tick. */
    private static final List<WaveSpawnBatch> SPAWNING_BATCHES = new ArrayList<>();

    /** Kill-target beacons: while a kill-based objective has at most
     *  {@link #BEACON_MAX_TARGETS} targets, each target gets a column of
     *  flame particles every {@link #BEACON_INTERVAL_TICKS} ticks, staggered
     *  onto its own tick slot by id hash. */
    private static final int BEACON_INTERVAL_TICKS = 10;
    private static final int BEACON_HEIGHT = 30;
    private static final int BEACON_PARTICLES_PER_COLUMN = 40;
    private static final int BEACON_MAX_TARGETS = 8;

    /** Cadence of the vanished kill-target check, per instance. */
    private static final int VANISH_CHECK_INTERVAL_TICKS = 20;
    /** Cadence of the containment check, per instance. */
    private static final int CONTAINMENT_CHECK_INTERVAL_TICKS = 40;

    /**
     * Rolls a wave's creature count (scaled by party size and difficulty),
     * samples spawn points across the arena, and queues a spawn batch. The
     * returned handle settles once the wave has spawned out and died.
     */
    private static WaveHandle queueWave(NightmareInstance instance, NightmareArenaHelper.ArenaPlacement placement,
                                        ServerLevel level, WaveDefinition wave, boolean guaranteeStartingMemories) {
        NightmareCreatureIndex.ensureBuilt(level);
        int span = Math.max(0, wave.getMaxCreatures() - wave.getMinCreatures());
        // With min 3 and max 7, span is 4 and nextInt(5) adds 0..4, giving 3..7. If min exceeds
        // max, span is 0 and desired is just min.
        int desired = wave.getMinCreatures() + (span > 0 ? level.random.nextInt(span + 1) : 0);
        // The count is scaled by party size and difficulty, then rounded. For example, 5 × 1.5 ×
        // 1.25 = 9.375 becomes 9.
        desired = (int) Math.round(desired * partyScaleFactor(instance.getChallengers().size())
                * difficultyScaleFactor(level));
        // Example: desired 6 gives 6 × 2 + 16 = 28 sampled surface points.
        int pointBudget = (desired * WAVE_SPAWN_POINT_MULTIPLIER) + WAVE_SPAWN_POINT_FLOOR;
        List<BlockPos> spawnPoints = NightmareArenaHelper.randomSurfacePointsNear(
                level, placement.safeLanding, placement.radius, pointBudget, level.random);

        NightmareCreatureIndex.CandidateSet candidates = NightmareCreatureIndex.candidatesFor(
                wave.getRankPool(), wave.getClassPool(), wave.getEntityBlacklist());
        WaveSpawnBatch batch = new WaveSpawnBatch(instance, level, candidates, spawnPoints, desired,
                (int) Math.ceil(desired * wave.getMinRangedPercent()),
                (int) Math.floor(desired * wave.getMaxRangedPercent()),
                guaranteeStartingMemories);
        if (batch.isSpawning()) {
            SPAWNING_BATCHES.add(batch);
        }
        return batch;
    }

    /** Ranged constraint for the next draw, or null when the pool decides
     *  freely: force ranged once the remaining slots are needed to reach the
     *  minimum, forbid ranged once the maximum is reached. */
    private static Boolean rangedConstraintFor(int desired, int spawnedSoFar, int rangedSoFar,
                                               int minRanged, int maxRanged) {
        int remainingSlots = desired - spawnedSoFar;
        if (rangedSoFar < minRanged && remainingSlots <= (minRanged - rangedSoFar)) {
            // The minimum check runs first. When rounding makes minRanged larger than maxRanged
            // (desired 3 at 40%/40% gives min 2, max 1), the force-ranged rule wins. Example:
            // desired 6, 4 spawned, 0 ranged, min 2 leaves 2 slots, which is not more than the 2
            // still needed, so ranged is forced.
            return Boolean.TRUE;
        }
        if (rangedSoFar >= maxRanged) {
            return Boolean.FALSE;
        }
        return null;
    }

    /** Tags one random creature to drop an armor memory and, if there is
     *  another, one to drop a weapon memory. */
    private static void tagGuaranteedMemoryDrops(List<Mob> creatures) {
        // With no creatures nothing is guaranteed. A single creature gets only the armor memory.
        if (creatures.isEmpty()) {
            return;
        }
        List<Mob> shuffled = new ArrayList<>(creatures);
        Collections.shuffle(shuffled);
        GuaranteedDropHelper.guaranteeMemory(shuffled.get(0), MemoryType.ARMOR);
        if (shuffled.size() > 1) {
            GuaranteedDropHelper.guaranteeMemory(shuffled.get(1), MemoryType.WEAPON);
        }
    }

    private static void aggroOnNearestChallenger(List<ServerPlayer> challengers, Mob creature) {
        ServerPlayer nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        for (ServerPlayer challenger : challengers) {
            double distSq = creature.distanceToSqr(challenger);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = challenger;
            }
        }
        // With no challengers the creature keeps its default targeting.
        if (nearest != null) {
            creature.setTarget(nearest);
        }
    }

    private static NightmareObjective pickObjective(NightmareInstance instance, NightmareArenaHelper.ArenaPlacement placement,
                                                     NightmareTierDefinition tierDef, ServerLevel level) {
        List<NightmareObjectiveType> allowed = new ArrayList<>();
        for (NightmareObjectiveType type : tierDef.getObjectivePool()) {
            if (type == NightmareObjectiveType.FIND_ITEM && placement.itemSpawnPoint == null) {
                continue;
            }
            if (type == NightmareObjectiveType.REACH_EXIT && placement.exitZoneCenter == null) {
                continue;
            }
            allowed.add(type);
        }
        // KILL_TARGET is the fallback even when the pool does not list it.
        if (allowed.isEmpty()) {
            allowed.add(NightmareObjectiveType.KILL_TARGET);
        }

        NightmareObjectiveType chosen = allowed.get(level.random.nextInt(allowed.size()));
        return switch (chosen) {
            case FIND_ITEM -> {
                ItemStack relic = new ItemStack(Items.PAPER);
                relic.set(DataComponents.CUSTOM_NAME,
                        Component.literal("Fragmented Memory")
                                .withStyle(ChatFormatting.LIGHT_PURPLE));
                ItemEntity itemEntity = new ItemEntity(level, placement.itemSpawnPoint.getX() + 0.5,
                        placement.itemSpawnPoint.getY() + 0.5, placement.itemSpawnPoint.getZ() + 0.5, relic);
                // Unlimited lifetime keeps the relic from despawning like an ordinary dropped
                // item.
                itemEntity.setUnlimitedLifetime();
                level.addFreshEntity(itemEntity);
                yield new FindItemObjective(itemEntity.getUUID());
            }
            case REACH_EXIT -> new ReachExitObjective(placement.exitZoneCenter);
            default -> new KillTargetObjective(instance.getCreatureIds());
        };
    }

    // =========================================================================
    // Objective visibility
    // =========================================================================

    /**
     * Pushes the objective's status line to every challenger, but only when
     * the status text has changed since the last push.
     */
    private static void syncObjective(NightmareInstance instance, List<ServerPlayer> challengers) {
        NightmareObjective objective = instance.getObjective();
        String text = objective != null ? objective.getStatusText().getString() : "";
        // A missing objective syncs as empty text. Unchanged text sends nothing.
        if (text.equals(instance.getLastSyncedObjectiveText())) {
            return;
        }
        instance.setLastSyncedObjectiveText(text);
        for (ServerPlayer player : challengers) {
            DawnNetwork.sendToPlayer(new S2CSyncNightmareObjectivePacket(true, text), player);
        }
    }

    private static void syncObjectiveInactive(ServerPlayer player) {
        DawnNetwork.sendToPlayer(new S2CSyncNightmareObjectivePacket(false, ""), player);
    }

    // =========================================================================
    // Server tick
    // =========================================================================

    // The server the forced-chunk sweep last ran for; held weakly so a
    // stopped server can be collected.
    private static WeakReference<MinecraftServer> forcedChunkSweepDoneFor = new WeakReference<>(null);

    /**
     * Runs once per server: releases every chunk force-loaded in the Nightmare
     * dimension, since any left over from a previous run are leaked.
     */
    private static void releaseLeakedForcedChunks(MinecraftServer server) {
        // The marker is set before the level lookup, so the sweep runs once per server even when
        // the dimension is missing.
        forcedChunkSweepDoneFor = new WeakReference<>(server);
        ServerLevel level = server.getLevel(DawnDimensionRegistry.NIGHTMARE_KEY);
        if (level == null) {
            return;
        }
        // The forced set is copied to an array first, because setChunkForced changes the set being
        // read. Every forced chunk in the dimension is released, whatever forced it.
        long[] forced = level.getForcedChunks().toLongArray();
        if (forced.length == 0) {
            return;
        }
        for (long packed : forced) {
            ChunkPos pos = new ChunkPos(packed);
            level.setChunkForced(pos.x, pos.z, false);
        }
        LOGGER.info("[Nightmare] released {} leaked force-loaded chunks from a previous run", forced.length);
    }

    public static void onServerTick(MinecraftServer server) {
        if (forcedChunkSweepDoneFor.get() != server) {
            releaseLeakedForcedChunks(server);
        }
        NightmareArenaHelper.tickPendingChunkLoads();
        // This runs before the ACTIVE check, so pending chunk loads and queued wave spawns keep
        // progressing even when no instance is running.
        drainSpawningBatches();
        if (ACTIVE.isEmpty()) {
            return;
        }
        List<NightmareInstance> completedThisTick = null;
        for (NightmareInstance instance : ACTIVE.values()) {
            // Instances without an objective are skipped entirely.
            if (instance.isFinished() || instance.getObjective() == null) {
                continue;
            }
            // Vanished targets are reconciled before the objective ticks, so a target that
            // disappeared can complete the objective in this same tick.
            reconcileVanishedKillTargets(instance);
            reconcileContainment(instance);
            instance.getObjective().tick(instance);
            if (instance.getObjective().isComplete()) {
                if (completedThisTick == null) {
                    completedThisTick = new ArrayList<>();
                }
                completedThisTick.add(instance);
            } else {
                List<ServerPlayer> challengers = instance.getChallengers();
                syncObjective(instance, challengers);
                tickKillTargetBeacons(instance, challengers);
            }
        }
        if (completedThisTick == null) {
            return;
        }
        // Completed outside the loop, since completing removes from ACTIVE.
        for (NightmareInstance instance : completedThisTick) {
            completeInstance(instance, true);
        }
    }

    private static void drainSpawningBatches() {
        if (SPAWNING_BATCHES.isEmpty()) {
            return;
        }
        // Manual loop so a finished/abandoned batch can be removed in the same
        // pass, without mutating the list a for-each is walking.
        int budget = MAX_SPAWNS_PER_TICK;
        Iterator<WaveSpawnBatch> iterator = SPAWNING_BATCHES.iterator();
        while (iterator.hasNext()) {
            WaveSpawnBatch batch = iterator.next();
            if (batch.isAbandoned()) {
                iterator.remove();
                continue;
            }
            if (budget > 0) {
                // drain never reports more than it was given, so the budget cannot go below zero.
                budget -= batch.drain(budget);
            }
            if (!batch.isSpawning()) {
                iterator.remove();
            }
        }
    }

    /**
     * Treats kill targets that are no longer in the level (despawned,
     * unloaded, removed by command) as dead, so the objective cannot stall
     * waiting on them. Throttled per instance by the instance id's hash.
     */
    private static void reconcileVanishedKillTargets(NightmareInstance instance) {
        NightmareObjective objective = instance.getObjective();
        Set<UUID> targets = objective.getKillTargets();
        if (targets.isEmpty()) {
            return;
        }
        ServerLevel level = instance.getLevel();
        // floorMod keeps a negative hash in 0..19, and game time is never negative, so each
        // instance runs this check on one fixed tick out of every 20. The checks of different
        // instances are spread across those ticks.
        if (Math.floorMod(instance.getInstanceId().hashCode(), VANISH_CHECK_INTERVAL_TICKS)
                != level.getGameTime() % VANISH_CHECK_INTERVAL_TICKS) {
            return;
        }
        // Vanished ids are collected first and reported after the loop, so onCreatureDeath can
        // change the target set without disturbing the iteration.
        List<UUID> vanished = null;
        for (UUID id : targets) {
            // getEntity only finds loaded entities, so a target sitting in an unloaded chunk is
            // also counted as dead here.
            if (level.getEntity(id) != null) {
                continue;
            }
            if (vanished == null) {
                vanished = new ArrayList<>();
            }
            vanished.add(id);
        }
        if (vanished == null) {
            return;
        }
        for (UUID id : vanished) {
            instance.getCreatureIds().remove(id);
            objective.onCreatureDeath(instance, id);
        }
    }

    /**
     * Teleports any of the instance's creatures that have wandered past the
     * barrier radius back to the arena centre. Throttled per instance by the
     * instance id's hash, once every {@link #CONTAINMENT_CHECK_INTERVAL_TICKS}
     * ticks.
     */
    private static void reconcileContainment(NightmareInstance instance) {
        ServerLevel level = instance.getLevel();
        // This uses the same staggering as the vanish check, on a 40-tick cycle, so an instance
        // checks containment once every 2 seconds.
        if (Math.floorMod(instance.getInstanceId().hashCode(), CONTAINMENT_CHECK_INTERVAL_TICKS)
                != level.getGameTime() % CONTAINMENT_CHECK_INTERVAL_TICKS) {
            return;
        }
        BlockPos center = instance.getStructurePos();
        double barrierRadius = NightmareArenaHelper.barrierRadiusFor(instance.getRadius());
        double maxDistSqr = barrierRadius * barrierRadius;
        for (UUID creatureId : instance.getCreatureIds()) {
            Entity entity = level.getEntity(creatureId);
            if (entity == null) {
                continue;
            }
            // Only horizontal distance from the structure position is measured; height is ignored.
            // Creatures in unloaded chunks are skipped because getEntity returns null for them.
            double dx = entity.getX() - center.getX();
            double dz = entity.getZ() - center.getZ();
            if (dx * dx + dz * dz <= maxDistSqr) {
                continue;
            }
            // The creature lands at the centre of the structure block at its Y level, not at the
            // point where it left.
            entity.teleportTo(center.getX() + 0.5, center.getY(), center.getZ() + 0.5);
        }
    }

    /**
     * Sends a flame column over every living kill target so challengers can
     * see what to kill. No-op without targets, with more than
     * {@link #BEACON_MAX_TARGETS}, or without challengers; each target is
     * staggered onto its own tick slot via id hash.
     */
    private static void tickKillTargetBeacons(NightmareInstance instance, List<ServerPlayer> challengers) {
        Set<UUID> targets = instance.getObjective().getKillTargets();
        // More than 8 targets gets no beacons at all, not a partial set.
        if (targets.isEmpty() || targets.size() > BEACON_MAX_TARGETS || challengers.isEmpty()) {
            return;
        }
        ServerLevel level = instance.getLevel();
        long tickSlot = level.getGameTime() % BEACON_INTERVAL_TICKS;
        for (UUID id : targets) {
            if (Math.floorMod(id.hashCode(), BEACON_INTERVAL_TICKS) != tickSlot) {
                continue;
            }
            Entity entity = level.getEntity(id);
            if (entity == null) {
                continue;
            }
            double x = entity.getX();
            double z = entity.getZ();
            // The column is centred half its height above a point 0.25 above the head. A 2-tall
            // mob at y 64 gives 64 + 2 + 0.25 + 15 = 81.25, with a vertical spread of 7.5.
            double centreY = entity.getY() + entity.getBbHeight() + 0.25 + (BEACON_HEIGHT / 2.0);
            for (ServerPlayer challenger : challengers) {
                // The particles are sent per challenger with the long-distance flag set, so the
                // beacon shows from far across the arena.
                level.sendParticles(challenger, ParticleTypes.SOUL_FIRE_FLAME, true,
                        x, centreY, z, BEACON_PARTICLES_PER_COLUMN, 0.15, BEACON_HEIGHT / 4.0, 0.15, 0.02);
            }
        }
    }

    // =========================================================================
    // Entity + player event hooks
    // =========================================================================

    public static void onLivingDeath(LivingEntity entity) {
        if (entity instanceof Mob mob) {
            handleCreatureDeath(mob);
        } else if (entity instanceof ServerPlayer player) {
            handlePlayerDeath(player);
        }
    }

    private static void handleCreatureDeath(Mob creature) {
        // hasData is checked before getData so that mobs with no attachment are skipped without
        // being given an empty one. Only creatures spawned through spawnFromIndex carry these
        // tags.
        if (!creature.hasData(PlayerDataAttachments.SCRATCH)) {
            return;
        }
        CompoundTag scratch = creature.getData(PlayerDataAttachments.SCRATCH).getTag();
        // Shards drop for any creature carrying a rank/class, instance-tagged or not.
        dropSoulShards(creature, scratch);
        if (!scratch.hasUUID(INSTANCE_TAG_KEY)) {
            return;
        }
        UUID instanceId = scratch.getUUID(INSTANCE_TAG_KEY);
        NightmareInstance instance = ACTIVE.get(instanceId);
        // Finished instances have already left ACTIVE, so late deaths are ignored.
        if (instance == null || instance.isFinished()) {
            return;
        }

        instance.getCreatureIds().remove(creature.getUUID());
        if (instance.getObjective() != null) {
            instance.getObjective().onCreatureDeath(instance, creature.getUUID());
        }
    }

    /**
     * Drops Divine Soul Shards when a tagged Nightmare creature dies - the
     * count is the creature's {@link CreatureClass} ordinal + 1, and the rank
     * is mapped by ordinal from the creature's {@link CorruptionRank}.
     */
    private static void dropSoulShards(Mob creature, CompoundTag data) {
        if (!data.contains(CREATURE_RANK_TAG) || !data.contains(CREATURE_CLASS_TAG)) {
            return;
        }
        // The names were written with name() at spawn time. Renaming or removing an enum constant
        // makes valueOf throw IllegalArgumentException when a creature tagged under the old name
        // dies.
        CorruptionRank rank = CorruptionRank.valueOf(data.getString(CREATURE_RANK_TAG));
        CreatureClass creatureClass = CreatureClass.valueOf(data.getString(CREATURE_CLASS_TAG));
        // Example: a class with ordinal 2 drops 3 shards, each as its own stack.
        int soulShardCount = creatureClass.ordinal() + 1;
        for (int i = 0; i < soulShardCount; i++) {
            ItemStack shard = new ItemStack(DawnItemRegistry.SOUL_SHARD.get());
            if (shard.getItem() instanceof SoulShardItem shardItem) {
                // This maps by ordinal, so DivineRank must declare at least as many constants as
                // CorruptionRank, in matching order. A CorruptionRank with a higher ordinal than
                // DivineRank can hold throws ArrayIndexOutOfBoundsException on death.
                shardItem.setRank(shard, DivineRank.values()[rank.ordinal()]);
            }
            creature.spawnAtLocation(shard);
        }
    }

    /**
     * Cancels natural and chunk-generation spawns in the Nightmare dimension.
     * Objective creatures use {@code MobSpawnType.EVENT} and are unaffected.
     */
    public static boolean shouldCancelSpawn(ServerLevel level, MobSpawnType spawnType) {
        if (spawnType != MobSpawnType.NATURAL && spawnType != MobSpawnType.CHUNK_GENERATION) {
            return false;
        }
        return level.dimension().equals(DawnDimensionRegistry.NIGHTMARE_KEY);
    }

    private static void handlePlayerDeath(ServerPlayer player) {
        NightmareInstance instance = findInstanceFor(player.getUUID());
        if (instance == null || instance.isFinished()) {
            return;
        }

        // The loss is recorded before the player is removed from the challengers, while the
        // instance still counts them.
        recordOutcome(instance, player, NightmarePerformanceRecord.Outcome.LOSS);
        instance.getChallengerIds().remove(player.getUUID());
        syncObjectiveInactive(player);
        unsummonMemories(player);
        NightmareInventoryHelper.restore(player);

        // A death in a personal tier wipes all memories; in group tiers only
        // this player drops out of the fight.
        if (instance.getTier().isPersonal()) {
            MemoryHelper.wipeAllMemories(player);
        }

        // When the last challenger dies, the instance fails. The dead player is not returned by
        // completeInstance, having already been removed.
        if (instance.getChallengerIds().isEmpty()) {
            completeInstance(instance, false);
        }
    }

    public static void onPlayerLoggedOut(ServerPlayer player) {
        // Logout while the arena is still being allocated: drop the player
        // from the pending entry, and cancel it once nobody is left.
        PendingNightmareEntry pending = PENDING_ENTRIES.get(player.getUUID());
        // The pending entry is checked first, because during allocation the player is not yet in
        // any active instance.
        if (pending != null) {
            pending.remainingChallengerIds.remove(player.getUUID());
            if (pending.remainingChallengerIds.isEmpty()) {
                pending.cancelled.set(true);
            }
        }

        NightmareInstance instance = findInstanceFor(player.getUUID());
        if (instance == null) {
            return;
        }

        instance.getChallengerIds().remove(player.getUUID());
        unsummonMemories(player);
        // The player is teleported out on logout, so they log back in outside the Nightmare
        // dimension.
        returnPlayer(instance, player);

        // Personal tiers end (and wipe memories) when their player leaves;
        // group tiers end once the last challenger is gone.
        if (instance.getTier().isPersonal()) {
            MemoryHelper.wipeAllMemories(player);
            completeInstance(instance, false);
        } else if (instance.getChallengerIds().isEmpty()) {
            completeInstance(instance, false);
        }
    }

    public static void onPlayerLoggedIn(ServerPlayer player) {
        // Only players who log in inside the Nightmare dimension need handling.
        if (!player.level().dimension().equals(DawnDimensionRegistry.NIGHTMARE_KEY)) {
            return;
        }
        NightmareInstance active = findInstanceFor(player.getUUID());
        // A player still in a live instance just gets the objective line sent again.
        if (active != null) {
            String text = active.getObjective() != null ? active.getObjective().getStatusText().getString() : "";
            DawnNetwork.sendToPlayer(new S2CSyncNightmareObjectivePacket(true, text), player);
            return;
        }
        // No instance left for this player: send them to their respawn point,
        // or the world spawn if there is none.
        ServerLevel respawnLevel = player.getRespawnDimension() != null
                ? player.getServer().getLevel(player.getRespawnDimension())
                : null;
        BlockPos respawnPos = player.getRespawnPosition();
        // This falls back to the overworld shared spawn when the respawn dimension or position is
        // missing.
        if (respawnLevel == null || respawnPos == null) {
            respawnLevel = player.getServer().overworld();
            respawnPos = respawnLevel.getSharedSpawnPos();
        }
        DawnNetwork.sendToPlayer(new S2CShowLoadingScreenPacket("Returning to the waking world..."), player);
        player.teleportTo(respawnLevel, respawnPos.getX() + 0.5, respawnPos.getY(), respawnPos.getZ() + 0.5, 0f, 0f);
        NightmareInventoryHelper.restore(player);
        player.displayClientMessage(Component.literal(
                "The Nightmare has long since faded - you wake elsewhere.")
                .withStyle(ChatFormatting.DARK_PURPLE), false);
    }

    private static NightmareInstance findInstanceFor(UUID playerId) {
        for (NightmareInstance instance : ACTIVE.values()) {
            if (!instance.isFinished() && instance.getChallengerIds().contains(playerId)) {
                return instance;
            }
        }
        return null;
    }

    // =========================================================================
    // Performance tracking + completion + player return
    // =========================================================================

    private static void recordOutcome(NightmareInstance instance, ServerPlayer player, NightmarePerformanceRecord.Outcome outcome) {
        NightmarePerformanceRecord.Snapshot start = instance.getStartSnapshot(player.getUUID());
        // Players with no start snapshot get no record.
        if (start == null) {
            return;
        }
        NightmarePerformanceRecord.Snapshot end = NightmarePerformanceRecord.Snapshot.capture(player);
        // The attempt's objective type, or null if no objective was set.
        NightmareObjectiveType objectiveType = instance.getObjective() != null
                ? instance.getObjective().getType()
                : null;
        NightmarePerformanceRecord record = NightmarePerformanceRecord.fromDelta(
                instance.getTier().getTier(), outcome, start, end, objectiveType);
        NightmareProgressComponent progress = player.getData(PlayerDataAttachments.NIGHTMARE_PROGRESS);
        progress.addPerformanceRecord(record);
    }

    private static void completeInstance(NightmareInstance instance, boolean success) {
        if (instance.isFinished()) {
            return;
        }
        instance.setFinished(true);
        // The instance is marked finished and removed from ACTIVE before any other step. This
        // makes a second call a no-op and lets queued wave batches see they are abandoned.
        ACTIVE.remove(instance.getInstanceId());

        for (ServerPlayer player : instance.getChallengers()) {
            recordOutcome(instance, player,
                    success ? NightmarePerformanceRecord.Outcome.WIN
                            : NightmarePerformanceRecord.Outcome.LOSS);
            unsummonMemories(player);
            if (success) {
                grantRankUp(player, instance.getTier());
                NightmareSpellHandler.speak(player, "You have conquered the Nightmare.");
            }
            returnPlayer(instance, player);
            syncObjectiveInactive(player);
        }

        for (UUID creatureId : instance.getCreatureIds()) {
            Entity entity = instance.getLevel().getEntity(creatureId);
            if (entity != null) {
                // discard() removes the creature without a death, so cleared creatures drop no
                // soul shards and do not reach handleCreatureDeath.
                entity.discard();
            }
        }

        resolveSourceSeed(instance, success);
        // The barrier is removed before the chunks are unheld, while its blocks are still loaded.
        // The site goes back to the pool last.
        NightmareArenaHelper.removeBarrier(instance.getLevel(), instance.getStructurePos(), NightmareArenaHelper.barrierRadiusFor(instance.getRadius()));
        NightmareArenaHelper.holdChunks(instance.getLevel(), instance.getStructurePos(), instance.getTier().getMaxRadius(), false);
        NightmareArenaHelper.releaseSite(instance.getLevel(), instance.getStructurePos());
    }

    private static void unsummonMemories(ServerPlayer player) {
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        // Nothing is sent when no memories are summoned.
        if (soul.getSummonedMemoriesLive().isEmpty()) {
            return;
        }
        soul.clearSummonedMemories();
        DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(soul.getSoulEssence(), soul.getMaxSoulEssence(),
                soul.getSoulSaturation(), soul.getMaxSoulSaturation(), soul.getSoulEssenceRegen(), soul.getMadness(),
                soul.getMemories(), soul.getSummonedMemories()), player);
    }

    /** On success, removes the source seed block from the Dream Realm, if this
     *  instance was started from one. */
    private static void resolveSourceSeed(NightmareInstance instance, boolean success) {
        BlockPos seedPos = instance.getSourceSeedPos();
        if (seedPos == null) {
            return;
        }
        // A failed run leaves the seed block in place.
        if (!success) {
            return;
        }
        ServerLevel dreamRealm = instance.getLevel().getServer().getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
        if (dreamRealm == null) {
            return;
        }
        // The seed is removed with isMoving false, as a plain removal.
        dreamRealm.removeBlock(seedPos, false);
    }

    private static void returnPlayer(NightmareInstance instance, ServerPlayer player) {
        ServerLevel returnLevel = instance.getLevel().getServer()
                .getLevel(instance.getReturnDimension(player.getUUID()));
        BlockPos returnPos = instance.getReturnPosition(player.getUUID());
        if (returnLevel == null || returnPos == null) {
            returnLevel = instance.getLevel().getServer().overworld();
            returnPos = returnLevel.getSharedSpawnPos();
        }
        DawnNetwork.sendToPlayer(new S2CShowLoadingScreenPacket("The Nightmare fades..."), player);
        player.teleportTo(returnLevel, returnPos.getX() + 0.5, returnPos.getY(), returnPos.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        NightmareInventoryHelper.restore(player);
    }

    private static void grantRankUp(ServerPlayer player, NightmareTierDefinition tierDef) {
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT);
        // Personal tiers always promote to Sleeper and ignore getRewardRankLevel.
        if (tierDef.isPersonal()) {
            AspectRankHelper.promoteToSleeper(player, aspect);
            return;
        }
        AbstractAspectRank currentRank = aspect.getAspectRank();
        if (currentRank == null) {
            return;
        }
        AbstractAspectRank newRank = AspectRankRegistry.advance(currentRank, tierDef.getRewardRankLevel());
        // A null from advance leaves the rank unchanged.
        if (newRank == null) {
            return;
        }
        AspectRankHelper.applyRank(player, aspect, newRank);
    }
}
