package net.tallanor.dots.worldgen.structure;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.tallanor.dots.worldgen.biome.RegionBiomeSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Placement and geometry shared by the Noctis Sanctuary structure and its
 * placement: where each sanctuary sits relative to the chained region
 * centres, which island positions it reserves, and where its chain anchor
 * lies in the world.
 */
public final class NoctisSanctuary {

    /** X extent of the template, in blocks. */
    public static final int SIZE_X = 451;
    /** Y extent of the template, in blocks. */
    public static final int SIZE_Y = 236;
    /** Z extent of the template, in blocks. */
    public static final int SIZE_Z = 499;
    /** Y the sanctuary floor is placed at. */
    public static final int BASE_Y = 12;

    /** Distance from a chained region centre to its sanctuary centre, in blocks. */
    private static final int REGION_OFFSET = 1200;

    /** Radius around a sanctuary centre kept clear of islands: half the
     * footprint diagonal plus a margin. */
    private static final int RESERVED_RADIUS = (int) Math.ceil(Math.hypot(SIZE_X, SIZE_Z) / 2.0) + 24;

    private static final int TILE_REACH = 2;

    /** How far, in chunks, a sanctuary's placement tiles extend from its master chunk. */
    public static final int TILE_RADIUS_CHUNKS = 24;

    /** Padding for region-centre queries, so every sanctuary whose reserved
     * area can reach the query window is found. */
    private static final int SEARCH_PAD = REGION_OFFSET + RESERVED_RADIUS;

    /** Registry id of the sanctuary structure, looked up to read its parts. */
    private static final ResourceLocation STRUCTURE_ID =
            ResourceLocation.fromNamespaceAndPath("dots", "noctis_sanctuary");

    /** The chain-anchor marker's position in template-local coordinates. */
    private static final BlockPos CHAIN_ANCHOR_TEMPLATE_LOCAL = new BlockPos(164, 173, 492);

    /** Distance along template-local Z+ probed to find the anchor's outward direction. */
    private static final int ANCHOR_NORMAL_PROBE = 100;

    /** Nearest-centre lookups are cached per tile of {@code 1 << TILE_SHIFT} blocks. */
    private static final int TILE_SHIFT = 9;

    /** Size above which the nearest-centre cache is flushed. */
    private static final int CACHE_LIMIT = 8192;

    private NoctisSanctuary() {}

    /** The sanctuary centre for a chained region centre: {@link #REGION_OFFSET}
     * blocks away, at an angle rolled from the region's position. */
    private static int[] centreFor(int[] region) {
        // The fixed salt means the angle depends only on the region position, so every query finds
        // the same sanctuary.
        double angle = IslandGrid.noise(1313817428L, region[0], region[1], 0) * 2.0 * Math.PI;
        return new int[] {region[0] + (int) Math.round(Math.cos(angle) * REGION_OFFSET),
                region[1] + (int) Math.round(Math.sin(angle) * REGION_OFFSET)};
    }

    /**
     * ConcurrentHashMap cannot hold null values. This empty marker caches "no sanctuary" so it
     * isn't recomputed.
     */
    private static final int[] NONE = new int[0];

    /** Nearest sanctuary centre per tile; {@link #NONE} marks tiles with none. */
    private static final Map<Long, int[]> NEAREST_CACHE = new ConcurrentHashMap<>();

    static void clearCaches() {
        NEAREST_CACHE.clear();
    }

    /** Sanctuary centres of every chained region near {@code (minX, minZ)-(maxX, maxZ)}. */
    private static List<int[]> centresNear(int minX, int minZ, int maxX, int maxZ) {
        // The window is padded by SEARCH_PAD (REGION_OFFSET + 361), so any region whose sanctuary
        // could reach the window is returned.
        List<int[]> regions = RegionBiomeSource.activeChainedCentersIn(
                minX - SEARCH_PAD, minZ - SEARCH_PAD, maxX + SEARCH_PAD, maxZ + SEARCH_PAD);
        return regions.stream().map(NoctisSanctuary::centreFor).toList();
    }

    /**
     * The sanctuary centre {@code [x, z]} nearest to the middle of the tile
     * containing {@code (blockX, blockZ)}, or {@code null} if none is in range.
     */
    public static int[] nearestCentre(int blockX, int blockZ) {
        // Tile X goes in the high 32 bits and masked tile Z in the low bits. The arithmetic shift
        // floors, so block -1 falls in tile -1.
        long key = ((long) (blockX >> TILE_SHIFT) << 32) | ((blockZ >> TILE_SHIFT) & 0xFFFFFFFFL);
        // The whole cache is dropped once it passes the limit. Entries are pure functions of the
        // tile, so concurrent callers only lose time.
        if (NEAREST_CACHE.size() > CACHE_LIMIT) {
            NEAREST_CACHE.clear();
        }
        int[] cached = NEAREST_CACHE.computeIfAbsent(key, k -> {
            int tileMinX = (blockX >> TILE_SHIFT) << TILE_SHIFT;
            int tileMinZ = (blockZ >> TILE_SHIFT) << TILE_SHIFT;
            // Distances are measured from the tile middle, 256 blocks in from its min corner.
            int tileX = tileMinX + (1 << (TILE_SHIFT - 1));
            int tileZ = tileMinZ + (1 << (TILE_SHIFT - 1));
            // The pad is 24 chunks = 384 blocks, matching the reach of the placement tiles.
            int pad = TILE_RADIUS_CHUNKS << 4;
            int tileMaxX = tileMinX + (1 << TILE_SHIFT) - 1;
            int tileMaxZ = tileMinZ + (1 << TILE_SHIFT) - 1;
            int[] best = null;
            long bestDist = Long.MAX_VALUE;
            for (int[] centre : centresNear(tileMinX - pad, tileMinZ - pad, tileMaxX + pad, tileMaxZ + pad)) {
                long dx = centre[0] - tileX;
                long dz = centre[1] - tileZ;
                long dist = dx * dx + dz * dz;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = centre;
                }
            }
            return best == null ? NONE : best;
        });
        return cached.length == 0 ? null : cached;
    }

    /**
     * Whether an island of {@code islandRadius} centred at {@code islandCentre}
     * would reach into the reserved area of the nearest sanctuary.
     */
    public static boolean reserves(BlockPos islandCentre, int islandRadius) {
        int[] centre = nearestCentre(islandCentre.getX(), islandCentre.getZ());
        if (centre == null) {
            return false;
        }
        double dx = centre[0] - islandCentre.getX();
        double dz = centre[1] - islandCentre.getZ();
        // RESERVED_RADIUS is ceil(hypot(451, 499)/2) + 24 = 337 + 24 = 361 blocks. The island's
        // own reach is added on top of that.
        double clearance = RESERVED_RADIUS + IslandBody.maxReach(islandRadius);
        return dx * dx + dz * dz < clearance * clearance;
    }

    /** The radius around a sanctuary centre kept free of islands. */
    public static int reservedRadius() {
        return RESERVED_RADIUS;
    }

    /** Layout geometry of the sanctuary nearest to {@code target}, or
     * {@code null} if there is none. */
    private static LargeStructureLayout.Geometry geometryNear(long seed, BlockPos target) {
        int[] centre = nearestCentre(target.getX(), target.getZ());
        if (centre == null) {
            return null;
        }
        // The shift floors, so negative centres map to the correct chunk.
        ChunkPos master = new ChunkPos(centre[0] >> 4, centre[1] >> 4);
        // The layout comes only from the master chunk, the seed and this salt, so every caller
        // sees the same rotation, mirror and anchor.
        return LargeStructureLayout.geometry(new Vec3i(SIZE_X, SIZE_Y, SIZE_Z), master, seed, 1313817428);
    }

    public record ChainAnchor(BlockPos point, double dirX, double dirZ) {}

    /**
     * World position and outward horizontal direction of the chain anchor of
     * the sanctuary nearest to {@code target}. The marker's template-local
     * position is transformed through the part that contains it, and the
     * direction comes from a probe point {@link #ANCHOR_NORMAL_PROBE} blocks
     * further along template-local Z+. Returns {@code null} if there is no
     * sanctuary nearby, the structure isn't registered, no part contains the
     * marker, or the probe collapses onto the anchor.
     */
    public static ChainAnchor chainAnchor(WorldGenLevel level, long seed, BlockPos target) {
        LargeStructureLayout.Geometry g = geometryNear(seed, target);
        if (g == null) {
            return null;
        }

        Structure structure = level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(STRUCTURE_ID);
        if (!(structure instanceof NoctisSanctuaryStructure ns)) {
            return null;
        }

        // The anchor marker lies in exactly one part — find it by position.
        BlockPos anchor = CHAIN_ANCHOR_TEMPLATE_LOCAL;
        // Only X and Z are matched. The first part whose footprint contains the marker wins.
        for (TiledTemplateStructure.Part part : ns.config().parts()) {
            BlockPos min = new BlockPos(part.offset());
            BlockPos size = new BlockPos(part.size());
            if (anchor.getX() >= min.getX() && anchor.getX() < min.getX() + size.getX()
                    && anchor.getZ() >= min.getZ() && anchor.getZ() < min.getZ() + size.getZ()) {
                // Rotation and mirroring pivot about the part's horizontal centre.
                BlockPos partPivot = new BlockPos(size.getX() / 2, 0, size.getZ() / 2);
                BlockPos base = new BlockPos(g.anchor().getX(), BASE_Y, g.anchor().getZ());
                // The marker is taken relative to its part's min corner. Y passes through
                // unchanged.
                BlockPos local = new BlockPos(anchor.getX() - min.getX(), anchor.getY(), anchor.getZ() - min.getZ());

                BlockPos o = LargeStructureLayout.partOrigin(g, base, part);
                BlockPos worldPoint = StructureTemplate.transform(local, g.mirror(), g.rotation(), partPivot).offset(o);
                // The probe goes through the same transform, so the difference of the two points
                // is template Z+ after rotation and mirroring.
                BlockPos worldProbe = StructureTemplate.transform(local.offset(0, 0, ANCHOR_NORMAL_PROBE), g.mirror(), g.rotation(), partPivot).offset(o);

                double dx = worldProbe.getX() - worldPoint.getX();
                double dz = worldProbe.getZ() - worldPoint.getZ();
                double len = Math.hypot(dx, dz);
                if (len < 1e-6) {
                    return null;
                }
                return new ChainAnchor(worldPoint, dx / len, dz / len);
            }
        }
        return null;
    }

    /**
     * Whether the segment between {@code from} and {@code to} passes within
     * {@link #RESERVED_RADIUS} of the sanctuary nearest to its midpoint.
     */
    public static boolean crossesReserved(BlockPos from, BlockPos to) {
        // The midpoint chooses which sanctuary is tested. Only that one sanctuary is checked.
        int nearX = (from.getX() + to.getX()) / 2;
        int nearZ = (from.getZ() + to.getZ()) / 2;
        int[] centre = nearestCentre(nearX, nearZ);
        if (centre == null) {
            return false;
        }
        return distanceToSegment(centre[0], centre[1], from.getX(), from.getZ(), to.getX(), to.getZ()) < RESERVED_RADIUS;
    }

    /** Distance from {@code (px, pz)} to the nearest point on the segment
     * {@code (ax, az)-(bx, bz)} (not the infinite line). */
    private static double distanceToSegment(double px, double pz, double ax, double az, double bx, double bz) {
        double dx = bx - ax;
        double dz = bz - az;
        double lenSq = dx * dx + dz * dz;
        // t is clamped to [0, 1] so the projection stays on the segment. A zero-length segment
        // falls back to endpoint a.
        double t = lenSq < 1e-6 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (pz - az) * dz) / lenSq));
        return Math.hypot(px - (ax + t * dx), pz - (az + t * dz));
    }

    /**
     * The master chunk of the nearest sanctuary if {@code (chunkX, chunkZ)} is
     * one of its placement tiles — every 12 chunks from the master, within
     * {@link #TILE_RADIUS_CHUNKS} on each axis — otherwise {@code null}.
     */
    public static ChunkPos masterForTile(int chunkX, int chunkZ) {
        // The chunk's middle block decides the nearest sanctuary, the same point
        // NoctisSanctuaryPlacement uses.
        int[] centre = nearestCentre(chunkX * 16 + 8, chunkZ * 16 + 8);
        if (centre == null) return null;
        ChunkPos master = new ChunkPos(centre[0] >> 4, centre[1] >> 4);
        // floorMod keeps negative offsets aligned. With the reach checks below, the tiles sit at
        // -24, -12, 0, 12 and 24 on each axis, 25 in all.
        if (Math.floorMod(chunkX - master.x, 12) != 0) return null;
        if (Math.floorMod(chunkZ - master.z, 12) != 0) return null;
        if (Math.abs(chunkX - master.x) > TILE_RADIUS_CHUNKS) return null;
        if (Math.abs(chunkZ - master.z) > TILE_RADIUS_CHUNKS) return null;
        return master;
    }
}
