package net.tallanor.dots.worldgen.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.tallanor.dots.worldgen.biome.RegionBiomeSource;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/**
 * Deterministic island placement on a chunk-scale grid. Each grid cell rolls
 * whether it holds an island, where within the cell, and how large. Nearby
 * cells can be linked as connections. Everything derives from the seed
 * and cell coordinates, so an island is stable across calls.
 */
public final class IslandGrid {

    /** Tunable generation parameters for one island layout. */
    public record GridConfig(int cellSizeChunks,
                             int minRadius,
                             int maxRadius,
                             double presenceChance,
                             int anchorY,
                             int yJitterRange,
                             double maxConnectDist,
                             /** Fraction of the cell the island centre may wander from the cell centre — 0 keeps it centred. */
                             double jitter,
                             /** Minimum horizontal gap between two island bodies, in blocks. Setting this
                              *  to 0 reverts to the legacy placement; the jitter, radius-shrinking and
                              *  Ivory-tower paths are all gated off then. */
                             int minGap,
                             /** Smallest radius (after shrinking) at which an island still spawns; smaller
                              *  and the cell rolls empty. */
                             int minKeepRadius) {

        /** Shorter constructor for layouts without the spacing fields — uses the legacy placement. */
        public GridConfig(int cellSizeChunks, int minRadius, int maxRadius,
                          double presenceChance, int anchorY, int yJitterRange, double maxConnectDist) {
            // Passing minGap 0 routes every lookup through legacyIslandForCell and makes
            // towerPoint return null, so layouts built with this constructor never get jitter,
            // shrinking or a tower.
            this(cellSizeChunks, minRadius, maxRadius, presenceChance, anchorY, yJitterRange, maxConnectDist, 0.0, 0, 0);
        }
    }

    /** Chained-isles layout: jittered, spaced islands with radius shrinking and the Ivory Tower. */
    public static final GridConfig CHAINED_ISLES = new GridConfig(26, 45, 180, 1.0, 96, 80, 680.0, 0.5, 45, 30);
    /** Surface storm sea layout: legacy placement, so it never hosts a tower. */
    public static final GridConfig STORM_SEA = new GridConfig(18, 12, 28, 0.55, 63, 6, 0.0);

    private IslandGrid() {
    }

    /** Blocks the Ivory Tower island rises above the top of the normal height range. */
    private static final int IVORY_TOWER_LIFT = 45;
    /** Radius cap of the Ivory Tower island, also used to keep neighbours clear of its reach in {@link #islandForCell}. */
    private static final int IVORY_TOWER_RADIUS = 80;
    private static final int IVORY_TOWER_CHAINS = 7;


    /**
     * The Ivory Tower point for a grid cell: the first active chained centre inside the cell's block
     * bounds (from {@link RegionBiomeSource}), or null if there is none. Only meaningful in chained mode.
     */
    public static int[] towerPoint(int cellX, int cellZ, GridConfig config) {
        // Legacy layouts (minGap 0) never have a tower, whatever RegionBiomeSource reports.
        if (config.minGap() <= 0) return null;
        // Inclusive block bounds of the cell. For example, 26 chunks gives a span of 416, so cell
        // 1 covers blocks 416..831.
        int span = config.cellSizeChunks() * 16;
        var centers = RegionBiomeSource.activeChainedCentersIn(
                cellX * span, cellZ * span, cellX * span + span - 1, cellZ * span + span - 1);
        return centers.isEmpty() ? null : centers.get(0);
    }

    /** Whether this grid cell hosts the Ivory Tower on the chained-isles layout. */
    public static boolean hasIvoryTower(long worldSeed, IslandInfo info) {
        // worldSeed is not consulted, and the check always uses CHAINED_ISLES rather than a
        // caller's layout.
        return info.present() && towerPoint(info.cellX(), info.cellZ(), CHAINED_ISLES) != null;
    }

    /** Whether this grid cell hosts the Ivory Tower on the given layout. */
    private static boolean hasIvoryTower(IslandInfo info, GridConfig config) {
        return info.present() && towerPoint(info.cellX(), info.cellZ(), config) != null;
    }

    /** Drops the memoised island/connection tables. */
    public static void clearCaches() {
        ISLAND_CACHE.clear();
        CONNECTION_CACHE.clear();
        // NoctisSanctuary's tables are dropped too, so they are rebuilt together with the island
        // tables.
        NoctisSanctuary.clearCaches();
    }

    /**
     * Immutable copy of one grid cell's rolled island.
     *
     * @param cellX      grid cell X (island belongs to this cell)
     * @param cellZ      grid cell Z
     * @param center     island centre
     * @param radius     island radius in blocks
     * @param present    false if this cell holds no island
     */
    public record IslandInfo(int cellX, int cellZ, BlockPos center, int radius, boolean present) {
    }

    /**
     * Position-seeded RNG so an island in a given cell is identical on every call,
     * regardless of which other cells have been queried.
     */
    private static RandomSource cellRandom(long seed, int cellX, int cellZ) {
        long h = seed;
        // Both cell coordinates are folded into the seed, so each (seed, cell) pair gets its own
        // stream and the result does not depend on query order.
        h = h * 6364136223846793005L + cellX * 341873128712L + 1442695040888963407L;
        h = h * 6364136223846793005L + cellZ * 132897987541L + 1442695040888963407L;
        h ^= h >>> 31;
        return RandomSource.create(h);
    }

    /** Island rolled for grid cell ({@code cellX}, {@code cellZ}) on the default {@link #CHAINED_ISLES} layout. */
    public static IslandInfo islandForCell(long worldSeed, int cellX, int cellZ) {
        return islandForCell(worldSeed, cellX, cellZ, CHAINED_ISLES);
    }

    /** Memoised per-(seed, cell, config) tables — see {@link #islandForCell} / {@link #connections}. */
    private record CellKey(long seed, int cellX, int cellZ, GridConfig config) {}

    /** Raw, un-shrunk island for a cell; used as the shrink baseline. */
    private record RawPoint(int x, int z, int y, int baseRadius, boolean rolledPresent) {}

    private static final Map<CellKey, IslandInfo> ISLAND_CACHE = new ConcurrentHashMap<>();
    private static final Map<CellKey, List<IslandInfo>> CONNECTION_CACHE = new ConcurrentHashMap<>();
    /** Safety valve: the caches re-fill on demand, so an occasional clear is harmless. */
    private static final int CACHE_LIMIT = 40_000;

    private static RawPoint rawPoint(long worldSeed, int cellX, int cellZ, GridConfig config) {
        RawPoint base = basePoint(worldSeed, cellX, cellZ, config);
        int[] tower = towerPoint(cellX, cellZ, config);
        // Only a cell that rolled present is moved onto the tower point. Its y and base radius
        // still come from its own roll.
        if (tower != null && base.rolledPresent()) {
            // A rolled tower cell moves its island onto the tower point but keeps its own height and size.
            return new RawPoint(tower[0], tower[1], base.y(), base.baseRadius(), true);
        }
        return base;
    }

    /** The cell roll in isolation (its own {@code cellRandom} stream): presence, jittered position,
     *  base size, height. */
    private static RawPoint basePoint(long worldSeed, int cellX, int cellZ, GridConfig config) {
        RandomSource r = cellRandom(worldSeed, cellX, cellZ);
        // The draw order is presence, x jitter, z jitter, radius, y. Reordering or adding draws
        // changes every island of an existing seed.
        boolean rolledPresent = r.nextFloat() < config.presenceChance();

        int cellBlocks = config.cellSizeChunks() * 16;
        // With 26 chunks (416 blocks) and jitter 0.5, the offset is in (-104, 104), so cell 0's
        // centre x falls in 104..312.
        int centerX = cellX * cellBlocks + cellBlocks / 2
                + (int) Math.round((r.nextDouble() - 0.5D) * cellBlocks * config.jitter());
        int centerZ = cellZ * cellBlocks + cellBlocks / 2
                + (int) Math.round((r.nextDouble() - 0.5D) * cellBlocks * config.jitter());

        // Radius is in [minRadius, maxRadius] inclusive, so this needs maxRadius >= minRadius.
        int baseRadius = config.minRadius() + r.nextInt(config.maxRadius() - config.minRadius() + 1);
        // For CHAINED_ISLES, y = 96 + [0, 80) - 40, giving 56..135. A yJitterRange of 0 draws
        // nextInt(1) and gives exactly anchorY.
        int centerY = config.anchorY() + r.nextInt(Math.max(1, config.yJitterRange())) - config.yJitterRange() / 2;
        return new RawPoint(centerX, centerZ, centerY, baseRadius, rolledPresent);
    }

    /**
     * Island for a cell, with its radius shrunk so it keeps {@code minGap} clear of the neighbouring
     * cells' bodies. Uses the legacy placement when {@code minGap} is 0.
     */
    public static IslandInfo islandForCell(long worldSeed, int cellX, int cellZ, GridConfig config) {
        if (config.minGap() <= 0) return legacyIslandForCell(worldSeed, cellX, cellZ, config);
        // Entries recompute identically, so clearing under load only costs time. The size check
        // and the clear are not atomic.
        if (ISLAND_CACHE.size() > CACHE_LIMIT) ISLAND_CACHE.clear();
        return ISLAND_CACHE.computeIfAbsent(new CellKey(worldSeed, cellX, cellZ, config),
                k -> {
                    // The mapping function must not call islandForCell, because it would re-enter
                    // ISLAND_CACHE inside computeIfAbsent. It therefore reads neighbours through
                    // rawPoint only.
                    RawPoint p = rawPoint(worldSeed, cellX, cellZ, config);
                    // The Ivory Tower cell starts from a fixed radius cap instead of its rolled size.
                    boolean towerCell = p.rolledPresent() && towerPoint(cellX, cellZ, config) != null;
                    double cap = towerCell ? IVORY_TOWER_RADIUS : p.baseRadius();
                    for (int dx = -1; dx <= 1; dx++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            if (dx == 0 && dz == 0) continue;
                            // Neighbours are compared by their raw, un-shrunk positions. A cell's
                            // shrink never depends on another cell's shrink, so no cell is
                            // evaluated recursively.
                            RawPoint q = rawPoint(worldSeed, cellX + dx, cellZ + dz, config);
                            double d = Math.hypot(p.x() - q.x(), p.z() - q.z());
                            boolean neighbourTower = q.rolledPresent() && towerPoint(cellX + dx, cellZ + dz, config) != null;
                            // A tower cell only shrinks against other tower neighbours; every other
                            // cell shrinks against all neighbours.
                            if (!towerCell || neighbourTower) {
                                // Example: d = 400 and minGap 45 give free = 351. Against an
                                // ordinary neighbour the cap is 351 / 3.1 ≈ 113, so each side of
                                // the pair takes under a third of the free space.
                                double free = d - config.minGap() - 4;
                                if (neighbourTower && !towerCell) {
                                    free -= IslandBody.maxReach(IVORY_TOWER_RADIUS);
                                }
                                // Next to a tower the remaining space goes mostly to this island;
                                // otherwise it is shared with the neighbour.
                                cap = Math.min(cap, neighbourTower && !towerCell
                                        ? free / 1.55 : free / 3.1);
                            }
                        }
                    }
                    // Truncation toward zero. A cap can go negative when raw centres are close;
                    // the radius is then below minKeepRadius and is clamped to 0 below.
                    int radius = (int) cap;
                    // Islands that would shrink below minKeepRadius are dropped.
                    boolean present = p.rolledPresent() && radius >= config.minKeepRadius();
                    // A tower cell that shrank below minKeepRadius loses both its island and the
                    // lifted height.
                    boolean tower = present && towerCell;
                    // For CHAINED_ISLES the tower sits at y = 96 + 40 + 45 = 181.
                    int y = tower ? config.anchorY() + config.yJitterRange() / 2 + IVORY_TOWER_LIFT : p.y();
                    return new IslandInfo(cellX, cellZ, new BlockPos(p.x(), y, p.z()), Math.max(radius, 0), present);
                });
    }

    /** Original {@code minGap=0} placement: chunk-aligned cell roll straight through, no shrink. */
    private static IslandInfo legacyIslandForCell(long worldSeed, int cellX, int cellZ, GridConfig config) {
        RandomSource r = cellRandom(worldSeed, cellX, cellZ);
        boolean present = r.nextFloat() < config.presenceChance();

        int cellSizeChunks = config.cellSizeChunks();
        // For 18-chunk cells, jitterMin is 4 and nextInt(9) gives 0..8, so the centre lands 4..12
        // chunks into the cell. The +8 below puts it at the middle of that chunk.
        int jitterMin = cellSizeChunks / 4;
        int jitterMax = cellSizeChunks / 2;
        int jitterChunksX = jitterMin + r.nextInt(Math.max(1, jitterMax));
        int jitterChunksZ = jitterMin + r.nextInt(Math.max(1, jitterMax));

        int radius = config.minRadius() + r.nextInt(config.maxRadius() - config.minRadius() + 1);
        int y = config.anchorY() + r.nextInt(Math.max(1, config.yJitterRange())) - config.yJitterRange() / 2;

        int centerChunkX = cellX * cellSizeChunks + jitterChunksX;
        int centerChunkZ = cellZ * cellSizeChunks + jitterChunksZ;
        BlockPos center = new BlockPos(centerChunkX * 16 + 8, y, centerChunkZ * 16 + 8);

        return new IslandInfo(cellX, cellZ, center, radius, present);
    }

    /**
     * The islands linked to {@code info} on the default {@link #CHAINED_ISLES} layout.
     */
    public static List<IslandInfo> connections(long worldSeed, IslandInfo info) {
        return connections(worldSeed, info, CHAINED_ISLES);
    }

    /** Config-specific connection lookup, memoised per (seed, cell, config). Empty for an absent island. */
    public static List<IslandInfo> connections(long worldSeed, IslandInfo info, GridConfig config) {
        if (!info.present()) return List.of();
        if (CONNECTION_CACHE.size() > CACHE_LIMIT) CONNECTION_CACHE.clear();
        return CONNECTION_CACHE.computeIfAbsent(new CellKey(worldSeed, info.cellX(), info.cellZ(), config),
                k -> computeConnections(worldSeed, info, config));
    }

    private static List<IslandInfo> computeConnections(long worldSeed, IslandInfo info, GridConfig config) {
        List<IslandInfo> out = new ArrayList<>();
        // ±2 grid cells in each direction.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Each unordered pair is examined only from the cell with the lower (dx, then dz)
                // position. A link therefore appears in just one of its two endpoints' lists.
                if (dx < 0 || (dx == 0 && dz <= 0)) continue; // canonical unordered pair (this < other)
                IslandInfo other = islandForCell(worldSeed, info.cellX() + dx, info.cellZ() + dz, config);
                if (!other.present()) continue;
                boolean touchesTower = hasIvoryTower(info, config) || hasIvoryTower(other, config);
                if (!touchesTower) {
                    // distSqr includes y, so maxConnectDist limits 3D distance.
                    double dist = Math.sqrt(info.center().distSqr(other.center()));
                    if (dist > config.maxConnectDist()) continue;

                    // Midpoint-blocking: if another island sits near the pair's midpoint, the link is dropped.
                    double midX = (info.center().getX() + other.center().getX()) / 2.0;
                    double midZ = (info.center().getZ() + other.center().getZ()) / 2.0;
                    // A third centre inside the circle of radius dist/2 around the midpoint blocks
                    // the link.
                    if (!isBlocked(worldSeed, info, other, midX, midZ, dist / 2.0, config)) {
                        out.add(other);
                    }
                } else if (hasIvoryTower(info, config) && nearestTower(worldSeed, info, config).contains(other)
                        || hasIvoryTower(other, config) && nearestTower(worldSeed, other, config).contains(info)) {
                    // Tower links skip the distance cap and midpoint check; the tower's nearest list decides.
                    out.add(other);
                }
            }
        }
        return out;
    }

    /** The 7 nearest present island cells to {@code tower} within ±2 cells — the only bodies it chains to. */
    private static List<IslandInfo> nearestTower(long worldSeed, IslandInfo tower, GridConfig config) {
        List<IslandInfo> candidates = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx == 0 && dz == 0) continue;
                IslandInfo candidate = islandForCell(worldSeed, tower.cellX() + dx, tower.cellZ() + dz, config);
                if (candidate.present()) candidates.add(candidate);
            }
        }
        // Distance is 3D and List.sort is stable, so ties keep the dx-then-dz scan order.
        candidates.sort(Comparator.comparingDouble(o -> o.center().distSqr(tower.center())));
        // The result is a view backed by candidates, holding at most 7 islands.
        return candidates.subList(0, Math.min(IVORY_TOWER_CHAINS, candidates.size()));
    }

    /** Whether any grid cell (other than the pair's endpoints) within ±3 cells of {@code a} holds an
     *  island centre closer than {@code halfDist} to the midpoint. */
    private static boolean isBlocked(long worldSeed, IslandInfo a, IslandInfo b,
                                     double midX, double midZ, double halfDist, GridConfig config) {
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                IslandInfo third = islandForCell(worldSeed, a.cellX() + dx, a.cellZ() + dz, config);
                if (!third.present()) continue;
                // Endpoints are recognised by cell coordinates, so the pair never blocks itself.
                if (third.cellX() == a.cellX() && third.cellZ() == a.cellZ()) continue;
                if (third.cellX() == b.cellX() && third.cellZ() == b.cellZ()) continue;
                double ddx = third.center().getX() - midX;
                double ddz = third.center().getZ() - midZ;
                if (Math.sqrt(ddx * ddx + ddz * ddz) < halfDist) return true;
            }
        }
        return false;
    }

    // ---- Terrain noise -----------------------------------------------------
    // Bilinear value noise with smoothstep interpolation over a coarse grid, fully
    // seed-deterministic and free of any level reference.

    /** Smoothstep-interpolated value noise at horizontal position ({@code x}, {@code z}). */
    public static double smoothNoise(long worldSeed, int salt, int x, int z, int cellSize) {
        double fx = (double) x / cellSize, fz = (double) z / cellSize;
        // floor keeps negative coordinates continuous. x = -1 with cellSize 16 gives ix = -1 and u
        // = 0.9375, where integer division would give 0. cellSize must not be 0.
        int ix = (int) Math.floor(fx), iz = (int) Math.floor(fz);
        double u = fx - ix, v = fz - iz;
        // Smoothstep 3u² - 2u³ has zero slope at 0 and 1, which hides the grid seams.
        u = u * u * (3 - 2 * u);
        v = v * v * (3 - 2 * v);
        double a = noise(worldSeed, ix, iz, salt), b = noise(worldSeed, ix + 1, iz, salt),
                c = noise(worldSeed, ix, iz + 1, salt), d = noise(worldSeed, ix + 1, iz + 1, salt);
        // This lerps along x on both rows, then lerps between the rows along z. The result stays
        // within [0, 1).
        return a + (b - a) * u + ((c + (d - c) * u) - (a + (b - a) * u)) * v;
    }

    /** Raw value noise at grid intersection ({@code x}, {@code z}) — a stable hash in [0, 1). */
    public static float noise(long worldSeed, int x, int z, int salt) {
        long h = worldSeed;
        h = h * 6364136223846793005L + (long) x * 341873128712L + 1442695040888963407L;
        h = h * 6364136223846793005L + (long) z * 132897987541L + 1442695040888963407L;
        h = h * 6364136223846793005L + (long) salt * 1000000007L + 1442695040888963407L;
        h ^= (h >>> 33);
        h *= -49064778989728563L;
        h ^= (h >>> 33);
        // The top 24 bits are divided by 2^24. A float mantissa holds 24 bits exactly, so the
        // maximum is 0xFFFFFF / 0x1000000 ≈ 0.99999994, never 1.
        return (float) ((h >>> 40) & 0xFFFFFF) / (float) 0x1000000;
    }
}
