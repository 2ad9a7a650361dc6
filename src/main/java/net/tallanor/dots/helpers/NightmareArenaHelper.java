package net.tallanor.dots.helpers;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.tallanor.dots.nightmare.NightmareSiteSavedData;
import net.tallanor.dots.nightmare.NightmareTierDefinition;
import net.tallanor.dots.nightmare.objectives.NightmareObjectiveType;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.tallanor.dots.registry.NightmareWaveRegistry;
import net.tallanor.dots.worldgen.structure.IslandGrid;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * Static helpers for nightmare arenas. Futures here chain on level.getServer(), and PENDING_LOADS
 * is unsynchronized, so adds and the drain belong on the server thread.
 */
public final class NightmareArenaHelper {

    private NightmareArenaHelper() {
    }

    /**
     * itemSpawnPoint and exitZoneCenter are null when the tier's objective pool lacks the matching
     * objective.
     */
    public static final class ArenaPlacement {
        public final BlockPos safeLanding;
        public final List<BlockPos> creatureSpawnPoints;
        public final BlockPos itemSpawnPoint;
        public final BlockPos exitZoneCenter;
        public final int radius;

        public ArenaPlacement(BlockPos safeLanding, List<BlockPos> creatureSpawnPoints, BlockPos itemSpawnPoint, BlockPos exitZoneCenter, int radius) {
            this.safeLanding = safeLanding;
            this.creatureSpawnPoints = creatureSpawnPoints;
            this.itemSpawnPoint = itemSpawnPoint;
            this.exitZoneCenter = exitZoneCenter;
            this.radius = radius;
        }
    }

    /**
     * Blocks between neighbouring slot origins along each axis.
     */
    private static final int SLOT_SPACING = 4096;

    // Allocates the next slot from the world's saved data and maps it to an origin.
    public static BlockPos allocateOrigin(ServerLevel level) {
        int slot = NightmareSiteSavedData.allocateSlot(level);
        return slotToOrigin(slot);
    }

    // Map slot N to an origin by walking a square spiral outward on the SLOT_SPACING grid.
    private static BlockPos slotToOrigin(int index) {
        int cx = 0;
        int cz = 0;
        int dx = 0;
        int dz = -1;
        // Slot 0 stays at cell (0,0). Slots 1 to 5 step to cells (1,0), (1,1), (0,1), (-1,1) and
        // (-1,0), so slot 2 is (4096, 0, 4096). Each slot gets a distinct cell, at a cost linear
        // in index.
        for (int i = 0; i < index; i++) {
            // Turn 90 degrees at the spiral's corners. The 1 - cz case lets the walk step out one
            // ring before turning on the east side.
            if ((cx == cz) || (cx < 0 && cx == -cz) || (cx > 0 && cx == 1 - cz)) {
                int tmp = dx;
                dx = -dz;
                dz = tmp;
            }
            cx += dx;
            cz += dz;
        }
        // Y is always 0, so the origin carries no surface height.
        return new BlockPos(cx * SLOT_SPACING, 0, cz * SLOT_SPACING);
    }

    // Pops free sites until one still sits in an arena biome; sites that no longer do are dropped.
    public static BlockPos takeUsableFreeSite(ServerLevel level) {
        BlockPos site;
        // Sites that fail the biome check are discarded for good. This returns null only once the
        // pool is empty.
        while ((site = NightmareSiteSavedData.takeFreeSite(level)) != null) {
            if (isArenaBiome(level, site.getX(), site.getZ())) {
                return site;
            }
        }
        return null;
    }

    // Returns a site to the pool, unless it no longer sits in an arena biome.
    public static void releaseSite(ServerLevel level, BlockPos site) {
        // A null site skips the biome check and is handed on unchanged.
        if (site != null && !isArenaBiome(level, site.getX(), site.getZ())) {
            return;
        }
        NightmareSiteSavedData.releaseSite(level, site);
    }

    public static int pooledSiteCount(ServerLevel level) {
        return NightmareSiteSavedData.pooledCount(level);
    }

    // Keeps the arena's chunks loaded while held.
    private static final TicketType<ChunkPos> ARENA_TICKET =
            TicketType.create("shadow_slave_nightmare_arena", Comparator.comparingLong(ChunkPos::toLong));
    // Barrier radius as a multiple of the tier's max arena radius.
    private static final double BARRIER_RADIUS_MULTIPLIER = 2.0;

    /**
     * A removal must pass the same center and maxRadius as the add. The ticket's chunk and radius
     * are derived from them, and removal only matches an identical ticket.
     */
    public static void holdChunks(ServerLevel level, BlockPos center, int maxRadius, boolean add) {
        ChunkPos chunkPos = new ChunkPos(center);
        // Ticketed radius = the contained-area radius plus a margin, in chunks.
        int ticketRadius = arenaTicketRadius(maxRadius);
        if (add) {
            level.getChunkSource().addRegionTicket(ARENA_TICKET, chunkPos, ticketRadius, chunkPos);
        } else {
            level.getChunkSource().removeRegionTicket(ARENA_TICKET, chunkPos, ticketRadius, chunkPos);
        }
    }

    // Chunk radius (one axis) covering the whole contained area plus a 2-chunk safety margin.
    private static int arenaTicketRadius(int maxRadius) {
        return arenaChunkRadius(maxRadius) + 2;
    }

    // Chunk radius (one axis) covering the contained area: the largest possible arena plus its barrier ring.
    private static int arenaChunkRadius(int maxRadius) {
        // For example, maxRadius 48 gives a 96-block barrier. 96 >> 4 = 6 chunks, plus 2 gives 8,
        // so the held ticket radius is 10.
        int barrierRadius = barrierRadiusFor(maxRadius);
        return Math.max(2, (barrierRadius >> 4) + 2);
    }

    public static int barrierRadiusFor(int maxRadius) {
        // ceil stops fractional results from shrinking the barrier. With the 2.0 multiplier,
        // maxRadius 37 gives 74.
        return (int) Math.ceil(maxRadius * BARRIER_RADIUS_MULTIPLIER);
    }

    // Chunk load requests whose completion is confirmed on later ticks.
    private static final TicketType<ChunkPos> LOAD_REQUEST_TICKET =
            TicketType.create("shadow_slave_nightmare_load", Comparator.comparingLong(ChunkPos::toLong));
    /**
     * Radius 0 means each load request tickets only its own chunk.
     */
    private static final int COLUMN_TICKET_RADIUS = 0;

    private record PendingLoad(ServerLevel level, int chunkX, int chunkZ, CompletableFuture<Void> future) {
    }

    // Chunks whose load has been requested but not yet confirmed; drained one cheap getChunkNow scan per tick.
    private static final List<PendingLoad> PENDING_LOADS = new ArrayList<>();
    private static final int SAFE_LANDING_PROBES = 20;
    private static final int SAFE_LANDING_SEARCH_RADIUS = 400;
    private static final int ISLAND_SEARCH_RINGS = 3;
    private static final int LAND_SEARCH_RADIUS = 1024;
    private static final int LAND_SEARCH_STEP = 8;
    private static final int WIDE_LAND_SEARCH_RADIUS = 8192;
    private static final int WIDE_LAND_SEARCH_STEP = 32;
    /**
     * Probe columns sampled per round. With SAFE_LANDING_PROBES at 20, the rounds are 8, 8 and 4.
     */
    private static final int PROBE_BATCH = 8;

    // Scans only the PENDING_LOADS entries and completes the futures of those whose chunks are now loaded.
    public static void tickPendingChunkLoads() {
        if (PENDING_LOADS.isEmpty()) return;
        // Ready entries are completed only after the scan. Completing a future can run dependents
        // that add to PENDING_LOADS, which would break the live iterator.
        List<PendingLoad> ready = null;
        for (var it = PENDING_LOADS.iterator(); it.hasNext(); ) {
            var pending = it.next();
            if (pending.level().getChunkSource().getChunkNow(pending.chunkX(), pending.chunkZ()) != null) {
                (ready != null ? ready : (ready = new ArrayList<>())).add(pending);
                it.remove();
            }
        }
        if (ready == null) return;
        for (var pending : ready) {
            pending.future().complete(null);
        }
    }


    private static void requestChunkLoad(ServerLevel level, int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        level.getChunkSource().addRegionTicket(LOAD_REQUEST_TICKET, pos, COLUMN_TICKET_RADIUS, pos);
    }


    private static void releaseChunkLoad(ServerLevel level, int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        level.getChunkSource().removeRegionTicket(LOAD_REQUEST_TICKET, pos, COLUMN_TICKET_RADIUS, pos);
    }

    // Completes once the chunk is actually loaded, resolved from the per-tick drain rather than a world scan.
    private static CompletableFuture<Void> awaitChunkLoaded(ServerLevel level, int chunkX, int chunkZ) {
        if (level.getChunkSource().getChunkNow(chunkX, chunkZ) != null) {
            return CompletableFuture.completedFuture(null);
        }
        var future = new CompletableFuture<Void>();
        PENDING_LOADS.add(new PendingLoad(level, chunkX, chunkZ, future));
        return future;
    }


    // Samples a world column after loading its chunk.
    // Completes on the main thread with the column's surface, after the column's chunk is loaded.
    public static CompletableFuture<BlockPos> sampleColumnAsync(ServerLevel level, int x, int z) {
        int chunkX = x >> 4;
        int chunkZ = z >> 4;

        // Hold the chunk until awaitChunkLoaded completes, so the surface is sampled from generated terrain.
        requestChunkLoad(level, chunkX, chunkZ);

        // thenApplyAsync on the server executor keeps the heightmap read on the main thread, even
        // when the chunk was already loaded and the future is already complete.
        return awaitChunkLoaded(level, chunkX, chunkZ).thenApplyAsync(v -> {
            BlockPos result = findSurfacePosition(level, x, z);
            // Released only after sampling, so the chunk cannot unload between the load and the
            // heightmap read.
            releaseChunkLoad(level, chunkX, chunkZ);
            return result;
        }, level.getServer());
    }

    // Holds the contained area's whole chunk span until every chunk in it is loaded, then releases it.
    public static CompletableFuture<Void> requestAndAwaitAreaAsync(ServerLevel level, BlockPos center, int maxRadius) {
        int chunkRadius = arenaChunkRadius(maxRadius);
        int centerChunkX = center.getX() >> 4;
        int centerChunkZ = center.getZ() >> 4;

        ChunkPos centerChunk = new ChunkPos(centerChunkX, centerChunkZ);
        // One ticket of radius chunkRadius at the centre covers the whole square waited on below.
        level.getChunkSource().addRegionTicket(LOAD_REQUEST_TICKET, centerChunk, chunkRadius, centerChunk);

        List<CompletableFuture<Void>> waits = new ArrayList<>();
        // This waits on (2r+1)² chunks, so r = 8 means 289 waits.
        for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
            for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
                waits.add(awaitChunkLoaded(level, centerChunkX + cx, centerChunkZ + cz));
            }
        }

        return CompletableFuture.allOf(waits.toArray(CompletableFuture[]::new)).thenRunAsync(() -> {
            // Once this ticket is removed, only other tickets keep the area loaded, such as
            // ARENA_TICKET from holdChunks.
            level.getChunkSource().removeRegionTicket(LOAD_REQUEST_TICKET, centerChunk, chunkRadius, centerChunk);
        }, level.getServer());
    }

    // Roll this contract's arena size within the tier's configured min/max radius.
    public static int rollRadius(NightmareTierDefinition def, RandomSource random) {
        int span = Math.max(0, def.getMaxRadius() - def.getMinRadius());
        // The range is inclusive: min 20 and max 30 give nextInt(11), so 20 to 30. A max below min
        // yields min.
        return def.getMinRadius() + (span > 0 ? random.nextInt(span + 1) : 0);
    }


    // Assembles the arena for an already-chosen landing point and radius: generates the creature spawn
    // positions and, if the tier's objectives need them, item/exit positions around it.
    public static ArenaPlacement placeArena(ServerLevel level, BlockPos landing, NightmareTierDefinition def, int radius) {
        RandomSource random = level.random;
        // Pocket count is two more than the largest wave, for example 8 when the biggest wave is
        // 6.
        int maxWaveSize = NightmareWaveRegistry.getMaxCreatures(def.getTier());

        // Mob pockets are randomized across the whole contained radius around the landing.
        int pocketCount = maxWaveSize + 2;
        List<BlockPos> creatureSpawns = new ArrayList<>();
        // Spawn points are not checked with isSafeLanding, so they may lie under fluid or on a Sun
        // Block.
        for (int i = 0; i < pocketCount; i++) {
            creatureSpawns.add(randomSurfacePointNear(level, landing, radius, random));
        }

        // Item/exit objectives get their own randomized point, inside the contained radius around landing.
        BlockPos itemSpawn = def.getObjectivePool().contains(NightmareObjectiveType.FIND_ITEM)
                ? randomSurfacePointNear(level, landing, radius, random) : null;
        // Both stay null when the objective pool lacks the matching objective.
        BlockPos exitZone = def.getObjectivePool().contains(NightmareObjectiveType.REACH_EXIT)
                ? randomSurfacePointNear(level, landing, radius, random) : null;

        return new ArenaPlacement(landing, creatureSpawns, itemSpawn, exitZone, radius);
    }

    // Public counterpart to randomSurfacePointNear: rolls count surface points within maxRadius of center.
    public static List<BlockPos> randomSurfacePointsNear(ServerLevel level, BlockPos center, int maxRadius, int count, RandomSource random) {
        List<BlockPos> points = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            points.add(randomSurfacePointNear(level, center, maxRadius, random));
        }
        return points;
    }

    private static BlockPos findSurfacePosition(ServerLevel level, int x, int z) {
        // OCEAN_FLOOR ignores fluids. The position is the first block above the top solid block
        // and may be underwater; below() is the ground.
        int y = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
        return new BlockPos(x, y, z);
    }

    // True if there is any fluid at the surface block or directly below it.
    public static boolean isWater(ServerLevel level, BlockPos surfacePos) {
        // The check below also catches a waterlogged block under the feet.
        return !level.getFluidState(surfacePos).isEmpty()
                || !level.getFluidState(surfacePos.below()).isEmpty();
    }

    // Dark-sea-aware wetness: dark-sea fluid only counts as wet when the tide check says so; any other fluid is wet.
    private static boolean isSubmerged(ServerLevel level, BlockPos surfacePos) {
        // Only the feet block is checked, unlike isWater.
        FluidState fluid = level.getFluidState(surfacePos);
        if (fluid.isEmpty()) {
            return false;
        }
        if (DarkSeaTideHelper.isDarkSea(fluid)) {
            return DarkSeaTideHelper.isWet(level, surfacePos);
        }
        return true;
    }

    // True when the block under the feet is not air.
    private static boolean hasSolidGround(ServerLevel level, BlockPos surfacePos) {
        return !level.getBlockState(surfacePos.below()).isAir();
    }

    // True when the player would stand on a Sun Block.
    public static boolean isOnSunBlock(ServerLevel level, BlockPos surfacePos) {
        return level.getBlockState(surfacePos.below()).is(DawnBlockRegistry.SUN_BLOCK.get());
    }

    // Shared non-fluid tests every nightmare position must pass: not on a Sun Block, not in the storm sea,
    // and with solid ground beneath the feet.
    public static boolean isArenaLanding(ServerLevel level, BlockPos surfacePos) {
        if (isOnSunBlock(level, surfacePos)) {
            return false;
        }
        // This uses the stored biome at the position, while isArenaBiome samples the noise biome
        // source.
        if (level.getBiome(surfacePos).is(DreamRealmBiomeKeys.STORM_SEA)) {
            return false;
        }
        return hasSolidGround(level, surfacePos);
    }

    // Shared rules every nightmare position must pass: see isArenaLanding, plus not submerged (dry land only).
    public static boolean isSafeLanding(ServerLevel level, BlockPos surfacePos) {
        return isArenaLanding(level, surfacePos) && !isSubmerged(level, surfacePos);
    }

    // True when the biome at (x, z) is the forgotten shore or the chained isles.
    private static boolean isArenaBiome(ServerLevel level, int x, int z) {
        var biomeSource = level.getChunkSource().getGenerator().getBiomeSource();
        var sampler = level.getChunkSource().randomState().sampler();
        // Noise biomes use 4-block quart coordinates. Quart Y 16 samples at block height 64,
        // whatever the column's surface.
        var biome = biomeSource.getNoiseBiome(x >> 2, 16, z >> 2, sampler);
        return biome.is(DreamRealmBiomeKeys.FORGOTTEN_SHORE) || biome.is(DreamRealmBiomeKeys.CHAINED_ISLES);
    }

    // True only for the forgotten shore; used to filter the random landing probes.
    private static boolean isLandBiome(ServerLevel level, int x, int z) {
        var biomeSource = level.getChunkSource().getGenerator().getBiomeSource();
        var sampler = level.getChunkSource().randomState().sampler();
        var biome = biomeSource.getNoiseBiome(x >> 2, 16, z >> 2, sampler);
        return biome.is(DreamRealmBiomeKeys.FORGOTTEN_SHORE);
    }


    /**
     * This is a synchronous biome-noise search that loads no chunks. findClosest = true returns
     * the nearest match scanning outward every step blocks, or null when none lies within radius.
     * The two searches sample 257 and 513 positions per axis.
     */
    private static BlockPos searchShoreOrigin(ServerLevel level, BlockPos origin, int radius, int step) {
        var biomeSource = level.getChunkSource().getGenerator().getBiomeSource();
        var sampler = level.getChunkSource().randomState().sampler();

        var found = biomeSource.findBiomeHorizontal(
                origin.getX(), 64, origin.getZ(), radius, step,
                b -> b.is(DreamRealmBiomeKeys.FORGOTTEN_SHORE), level.random, true, sampler);

        return found == null ? null : found.getFirst();
    }

    public static BlockPos findLandOrigin(ServerLevel level, BlockPos origin) {
        return searchShoreOrigin(level, origin, LAND_SEARCH_RADIUS, LAND_SEARCH_STEP);
    }

    // Prefers a nearby forgotten shore, then widens the search; null when no shore is found at all.
    public static BlockPos findArenaOrigin(ServerLevel level, BlockPos origin) {
        BlockPos shore = findLandOrigin(level, origin);
        return shore != null ? shore : searchShoreOrigin(level, origin, WIDE_LAND_SEARCH_RADIUS, WIDE_LAND_SEARCH_STEP);
    }

    // Finds a safe landing near seedPos: chunk-sample and probe until a dry column is found, resolving with the
    // best non-Sun-Block candidate (or empty) once the probe budget runs out.
    public static CompletableFuture<Optional<BlockPos>> findSafeLandingAsync(ServerLevel level, BlockPos seedPos) {
        // Prefer landing on a nearby forgotten shore; the seed column is only used when none is found.
        BlockPos landSeed = findLandOrigin(level, seedPos);
        // Probes then centre on the shore found, not on seedPos.
        if (landSeed != null) {
            return sampleColumnAsync(level, landSeed.getX(), landSeed.getZ())
                    .thenComposeAsync(landing -> {
                        if (isSafeLanding(level, landing)) {
                            return CompletableFuture.completedFuture(Optional.of(landing));
                        }
                        return probeSafeLandingAsync(level, landSeed, 0);
                    }, level.getServer());
        }

        // In the chained isles, land on the centre of a nearby island instead of probing randomly.
        if (isChainedIsles(level, seedPos)) {
            // The island path has no random-probe fallback. It returns empty when no safe island
            // centre lies within ISLAND_SEARCH_RINGS cells.
            return resolveIslandLandingAsync(level, seedPos, IslandGrid.CHAINED_ISLES);
        }

        return sampleColumnAsync(level, seedPos.getX(), seedPos.getZ())
                .thenComposeAsync(landing -> {
                    if (isSafeLanding(level, landing)) {
                        return CompletableFuture.completedFuture(Optional.of(landing));
                    }
                    return probeSafeLandingAsync(level, seedPos, 0);
                }, level.getServer());
    }


    private static CompletableFuture<Optional<BlockPos>> probeSafeLandingAsync(ServerLevel level, BlockPos seedPos, int attempt) {
        return probeSafeLandingAsync(level, seedPos, attempt, null);
    }

    // Random probes around seedPos looking for a column neither submerged nor on a Sun Block. fallbackColumn
    // remembers the first column that passes isArenaLanding (but may be wet), returned if the budget runs out.
    private static CompletableFuture<Optional<BlockPos>> probeSafeLandingAsync(ServerLevel level, BlockPos seedPos, int attempt, BlockPos fallbackColumn) {
        // attempt counts probes drawn, including those skipped by the biome filter, so the
        // recursion always ends after 20.
        if (attempt >= SAFE_LANDING_PROBES) {
            return CompletableFuture.completedFuture(Optional.ofNullable(fallbackColumn));
        }

        // The last round is clipped to the remaining budget.
        int batchSize = Math.min(PROBE_BATCH, SAFE_LANDING_PROBES - attempt);

        List<CompletableFuture<BlockPos>> pending = new ArrayList<>(batchSize);
        for (int i = 0; i < batchSize; i++) {
            int dx = level.random.nextInt(SAFE_LANDING_SEARCH_RADIUS * 2 + 1) - SAFE_LANDING_SEARCH_RADIUS;
            int dz = level.random.nextInt(SAFE_LANDING_SEARCH_RADIUS * 2 + 1) - SAFE_LANDING_SEARCH_RADIUS;

            int cx = seedPos.getX() + dx;
            int cz = seedPos.getZ() + dz;

            // Skip columns outside the forgotten shore (consumes a probe but is never sampled).
            if (!isLandBiome(level, cx, cz)) continue;

            pending.add(sampleColumnAsync(level, cx, cz));
        }

        if (pending.isEmpty()) {
            // A round where every probe was skipped recurses directly, at most three levels deep.
            return probeSafeLandingAsync(level, seedPos, attempt + batchSize, fallbackColumn);
        }

        return CompletableFuture.allOf(pending.toArray(CompletableFuture[]::new)).thenComposeAsync(ignored -> {
            BlockPos fallback = fallbackColumn;
            for (var future : pending) {
                // join does not block here, because allOf has completed every future.
                BlockPos candidate = future.join();
                // The first safe candidate in roll order wins, not the first to finish.
                if (isSafeLanding(level, candidate)) {
                    return CompletableFuture.completedFuture(Optional.of(candidate));
                }
                if (fallback == null && isArenaLanding(level, candidate)) {
                    fallback = candidate;
                }
            }
            return probeSafeLandingAsync(level, seedPos, attempt + batchSize, fallback);
        }, level.getServer());
    }

    // True when the biome at pos is the dimension's chained isles, used only to pick the island landing path.
    private static boolean isChainedIsles(ServerLevel level, BlockPos pos) {
        var biomeSource = level.getChunkSource().getGenerator().getBiomeSource();
        var sampler = level.getChunkSource().randomState().sampler();
        var biome = biomeSource.getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2, sampler);
        return biome.is(DreamRealmBiomeKeys.CHAINED_ISLES);
    }


    private static CompletableFuture<Optional<BlockPos>> resolveIslandLandingAsync(ServerLevel level, BlockPos seedPos, IslandGrid.GridConfig config) {
        long seed = level.getSeed();
        // Block to chunk, then floorDiv to cell, so negative coordinates round down. With
        // cellSizeChunks 4, x = -20 is chunk -2 and cell -1, where / would give 0.
        int originCellX = Math.floorDiv(seedPos.getX() >> 4, config.cellSizeChunks());
        int originCellZ = Math.floorDiv(seedPos.getZ() >> 4, config.cellSizeChunks());
        return resolveIslandRingAsync(level, seed, originCellX, originCellZ, config, 0);
    }


    private static CompletableFuture<Optional<BlockPos>> resolveIslandRingAsync(ServerLevel level, long seed, int originCellX, int originCellZ, IslandGrid.GridConfig config, int ring) {
        List<int[]> offsets = new ArrayList<>();
        // Offsets are ordered by Chebyshev ring, nearest first. Ring r adds 8r cells (1 for r =
        // 0), 49 in all for rings 0 to 3.
        for (int r = ring; r <= ISLAND_SEARCH_RINGS; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == r) {
                        offsets.add(new int[]{dx, dz});
                    }
                }
            }
        }
        return resolveIslandCandidateAsync(level, seed, originCellX, originCellZ, config, offsets, 0);
    }


    private static CompletableFuture<Optional<BlockPos>> resolveIslandCandidateAsync(ServerLevel level, long seed, int originCellX, int originCellZ, IslandGrid.GridConfig config, List<int[]> offsets, int index) {
        // Sample up to PROBE_BATCH present islands in one batch and take the first safe one.
        List<CompletableFuture<BlockPos>> pending = new ArrayList<>(PROBE_BATCH);
        int cursor = index;
        // Absent islands use up an offset but not a batch slot. Each round samples up to
        // PROBE_BATCH present islands.
        while (cursor < offsets.size() && pending.size() < PROBE_BATCH) {
            int[] offset = offsets.get(cursor++);
            IslandGrid.IslandInfo info = IslandGrid.islandForCell(seed, originCellX + offset[0], originCellZ + offset[1], config);
            if (!info.present()) continue;
            pending.add(sampleColumnAsync(level, info.center().getX(), info.center().getZ()));
        }

        // Reached only once the offsets run out with no safe centre.
        if (pending.isEmpty()) {
            return CompletableFuture.completedFuture(Optional.empty());
        }

        // A copy of cursor is needed because cursor is reassigned and so cannot be captured by the
        // lambda.
        int next = cursor;
        return CompletableFuture.allOf(pending.toArray(CompletableFuture[]::new)).thenComposeAsync(ignored -> {
            for (var future : pending) {
                BlockPos center = future.join();
                if (isSafeLanding(level, center)) {
                    return CompletableFuture.completedFuture(Optional.of(center));
                }
            }
            return resolveIslandCandidateAsync(level, seed, originCellX, originCellZ, config, offsets, next);
        }, level.getServer());
    }


    private static BlockPos randomSurfacePointNear(ServerLevel level, BlockPos center, int maxRadius, RandomSource random) {
        // The area is a square, not a disc, so corners reach maxRadius·√2 from center. maxRadius ≤
        // 0 returns the center column.
        int dx = maxRadius > 0 ? random.nextInt(maxRadius * 2 + 1) - maxRadius : 0;
        int dz = maxRadius > 0 ? random.nextInt(maxRadius * 2 + 1) - maxRadius : 0;
        return findSurfacePosition(level, center.getX() + dx, center.getZ() + dz);
    }

    // Columns whose horizontal distance from center lies within half a block of maxRadius, forming the barrier ring.
    private static List<BlockPos> ringColumns(BlockPos center, int maxRadius) {
        List<BlockPos> columns = new ArrayList<>();
        int barrierRadius = maxRadius + 1;
        for (int dx = -barrierRadius; dx <= barrierRadius; dx++) {
            for (int dz = -barrierRadius; dz <= barrierRadius; dz++) {
                double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                // A half-open band one block wide. For maxRadius 2, (2,0) at 2.0 and (2,1) at 2.24
                // are in; (1,1) at 1.41 and (2,2) at 2.83 are out.
                if (dist >= maxRadius - 0.5 && dist < maxRadius + 0.5) {
                    columns.add(new BlockPos(center.getX() + dx, center.getY(), center.getZ() + dz));
                }
            }
        }
        return columns;
    }

    private static final int BARRIER_BELOW = 6;
    /**
     * The barrier spans 6 below to 18 above center.y, which is 25 blocks when not clipped to build
     * limits.
     */
    private static final int BARRIER_ABOVE = 18;

    public static void placeBarrier(ServerLevel level, BlockPos center, int maxRadius) {
        int minY = Math.max(level.getMinBuildHeight(), center.getY() - BARRIER_BELOW);
        // getMaxBuildHeight is exclusive, hence the - 1.
        int maxY = Math.min(level.getMaxBuildHeight() - 1, center.getY() + BARRIER_ABOVE);

        for (BlockPos col : ringColumns(center, maxRadius)) {
            for (int y = minY; y <= maxY; y++) {
                // Overwrites whatever is in the column. UPDATE_CLIENTS sends the change without
                // neighbour updates. Overwritten blocks are never restored.
                level.setBlock(new BlockPos(col.getX(), y, col.getZ()), Blocks.BARRIER.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * Needs the same center and maxRadius as placeBarrier. Otherwise another ring is scanned and
     * the placed barrier stays.
     */
    public static void removeBarrier(ServerLevel level, BlockPos center, int maxRadius) {
        int minY = Math.max(level.getMinBuildHeight(), center.getY() - BARRIER_BELOW);
        int maxY = Math.min(level.getMaxBuildHeight() - 1, center.getY() + BARRIER_ABOVE);

        for (BlockPos col : ringColumns(center, maxRadius)) {
            for (int y = minY; y <= maxY; y++) {
                BlockPos pos = new BlockPos(col.getX(), y, col.getZ());
                // Only barrier blocks are cleared, and they become air.
                if (level.getBlockState(pos).is(Blocks.BARRIER)) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }
}
