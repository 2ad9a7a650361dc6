package net.tallanor.dots.worldgen.feature;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.tallanor.dots.worldgen.biome.RegionBiomeSource;
import net.tallanor.dots.worldgen.structure.ChainLine;
import net.tallanor.dots.worldgen.structure.IslandBody;
import net.tallanor.dots.worldgen.structure.IslandGrid;
import net.tallanor.dots.worldgen.structure.IvoryTower;
import net.tallanor.dots.worldgen.structure.NoctisSanctuary;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.slf4j.Logger;

/**
 * Carves the chained isles around each chunk of the chained-isles biome, scanning a
 * five-by-five block of island cells around the chunk. Each island that sits deep inside the
 * biome and is not reserved by a Noctis sanctuary is carved (as an Ivory Tower isle where the
 * grid places one), and chains are drawn from it to the biome border, to a nearby sanctuary's
 * anchor and to its connected neighbours. All writes are clipped to the current chunk.
 */
public class ChainedIsleFeature extends Feature<NoneFeatureConfiguration> {

    /** Extra distance past an island's maximum reach that must still lie inside the biome. */
    private static final int EDGE_BUFFER = 28;

    /** How far inland of an island's coast a chain end is placed. */
    private static final int CHAIN_ANCHOR_INSET = 6;

    /** Height above the island surface at which a chain end sits. */
    private static final int CHAIN_ANCHOR_LIFT = 1;

    /** Extra reach, beyond the sanctuary's reserved radius and the island's radius, within which
     *  an island is chained to the nearest sanctuary. */
    private static final int SANCTUARY_CHAIN_RANGE = 200;

    /** Minimum cosine between the sanctuary anchor's direction and the direction toward the
     *  island for a sanctuary chain to be drawn. */
    private static final double SANCTUARY_RIM_COS = Math.cos(Math.toRadians(90.0));

    /** A border scan gives up this far past an island's own radius without leaving the biome,
     *  so an island deep inside the biome doesn't scan outward forever. */
    private static final int BORDER_CHAIN_RANGE = 300;

    /** Rays cast outward from an island's centre to find the biome border. */
    private static final int BORDER_SCAN_DIRECTIONS = 16;

    /** Step between samples along each scan ray. */
    private static final int BORDER_SCAN_STEP = 16;

    /** How far past the measured biome border a border anchor is set. */
    private static final int BORDER_OVERSHOOT = 6;

    /**
     * Border anchor per island centre, empty when no border was found in range. Only valid for
     * the sampler it was computed with.
     */
    private static final Map<BlockPos, Optional<BlockPos>> BORDER_ANCHORS = new ConcurrentHashMap<>();
    /**
     * This is volatile so that a sampler swap made on one worldgen thread is seen by the others
     * before they reuse cached anchors.
     */
    private static volatile Climate.Sampler borderAnchorSampler;

    /** Periodic diagnostic counters, logged on every 300th call and at most 15 times. */
    private static final Logger DIAG_LOGGER = LogUtils.getLogger();
    private static final AtomicInteger DIAG_CHUNK_CALLS = new AtomicInteger();
    private static final AtomicInteger DIAG_CHAINED_ISLES_CHUNKS = new AtomicInteger();
    private static final AtomicInteger DIAG_CANDIDATE_ISLANDS = new AtomicInteger();
    private static final AtomicInteger DIAG_PASSED_BUFFER = new AtomicInteger();
    private static final AtomicInteger DIAG_LOGS_EMITTED = new AtomicInteger();

    public ChainedIsleFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        // Arithmetic shifts round toward negative infinity, so block x = -1 lands in chunk -1 and
        // minX is -16, the chunk's lowest corner.
        int chunkX = origin.getX() >> 4;
        int chunkZ = origin.getZ() >> 4;
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;

    DIAG_CHUNK_CALLS.incrementAndGet();

        // Only chunks biomed as the chained-isles archipelago carve anything.
        Holder<Biome> biome = level.getBiome(new BlockPos(minX + 8, 64, minZ + 8));
        // The biome is read once, at the chunk's centre column at y 64. A chunk whose centre lies
        // outside the biome carves nothing, even if part of the chunk is inside it.
        if (!biome.is(VoidClearFeature.CHAINED_ISLES_BIOME)) {
            maybeLogDiag();
            return false;
        }

        DIAG_CHAINED_ISLES_CHUNKS.incrementAndGet();

        long worldSeed = level.getSeed();
        // floorDiv keeps negative chunks in the right cell. With a cell size of 4, chunk -1 maps
        // to cell -1, where plain division would give 0.
        int centreCellX = Math.floorDiv(chunkX, IslandGrid.CHAINED_ISLES.cellSizeChunks());
        int centreCellZ = Math.floorDiv(chunkZ, IslandGrid.CHAINED_ISLES.cellSizeChunks());
        BoundingBox clip = new BoundingBox(minX, level.getMinBuildHeight(), minZ,
                minX + 15, level.getMaxBuildHeight() - 1, minZ + 15);

        // One sampler for every biome check below.
        ServerLevel serverLevel = level.getLevel();
        ChunkGenerator generator = serverLevel.getChunkSource().getGenerator();
        BiomeSource biomeSource = generator.getBiomeSource();
        Climate.Sampler sampler = serverLevel.getChunkSource().randomState().sampler();
        RandomState randomState = serverLevel.getChunkSource().randomState();

        // The region biome source must be active for this sampler before the first biome check.
        RegionBiomeSource.activate(biomeSource, sampler);

        // The cached anchors are only valid for one sampler; clear them when it changes or when
        // the cache grows too large.
        if (borderAnchorSampler != sampler || BORDER_ANCHORS.size() > 4096) {
            BORDER_ANCHORS.clear();
            EDGE_POINTS.clear();
            borderAnchorSampler = sampler;
        }

        boolean modified = false;
        // Scanning two cells either way lets islands and chains centred in neighbouring cells
        // still draw their part into this chunk.
        for (int dcx = -2; dcx <= 2; dcx++) {
            for (int dcz = -2; dcz <= 2; dcz++) {
                IslandGrid.IslandInfo island = IslandGrid.islandForCell(
                        worldSeed, centreCellX + dcx, centreCellZ + dcz);
                if (!island.present()) continue;

                DIAG_CANDIDATE_ISLANDS.incrementAndGet();

                if (!isDeepInBiome(biomeSource, sampler, island.center(),
                        island.radius())) continue;

                // Islands overlapping a sanctuary's reserved area are left unbuilt.
                if (NoctisSanctuary.reserves(island.center(), island.radius())) continue;

                DIAG_PASSED_BUFFER.incrementAndGet();

                // The island body, or the Ivory Tower isle where the grid places one.
                if (circleOverlaps(island.center(), IslandBody.maxReach(island.radius()), clip)) {
                    if (IslandGrid.hasIvoryTower(worldSeed, island)) {
                        IvoryTower.carveIsle(level, island.center(), island.radius(), clip);
                    } else {
                        IslandBody.carve(level, island.center(), island.radius(), clip);
                    }
                    modified = true;
                }

                // One chain from the island out to its cached border anchor. The anchor is cached
                // per island, so every chunk the chain passes through draws the same line.
                {
                    // An empty result is cached too, so an island with no border in range is not
                    // rescanned from every chunk it touches.
                    Optional<BlockPos> borderAnchor = BORDER_ANCHORS.computeIfAbsent(
                            island.center(),
                            c -> findBorderAnchor(level, generator, biomeSource, sampler,
                                    randomState, c, island.radius()));
                    if (borderAnchor.isPresent()) {
                        BlockPos start = edgePoint(island.center(), borderAnchor.get(),
                                island.radius());
                        if (lineOverlaps(start, borderAnchor.get(), clip)) {
                            // Skip chains that would cross a sanctuary's reserved area.
                            if (!NoctisSanctuary.crossesReserved(start, borderAnchor.get())) {
                                ChainLine.draw(level, start, borderAnchor.get(), clip);
                                modified = true;
                            }
                        }
                    }
                }

                // An island within reach of the nearest sanctuary is chained to that sanctuary's
                // anchor, but only when it lies on the side the anchor faces.
                int[] nearCentre = NoctisSanctuary.nearestCentre(
                        island.center().getX(), island.center().getZ());
                if (nearCentre != null) {
                    double mx = nearCentre[0] - island.center().getX();
                    double mz = nearCentre[1] - island.center().getZ();
                    // The test compares squared distances to avoid a square root. For example, a
                    // reserved radius of 64 and an island radius of 20 allow centres up to 284
                    // blocks apart.
                    double withinRange = NoctisSanctuary.reservedRadius() + island.radius() + SANCTUARY_CHAIN_RANGE;
                    if (mx * mx + mz * mz <= withinRange * withinRange) {
                        NoctisSanctuary.ChainAnchor chainAnchor = NoctisSanctuary.chainAnchor(level, worldSeed, island.center());
                        // mx and mz point from the island to the sanctuary, so nx and nz point
                        // from the sanctuary back toward the island. Dividing the dot product by
                        // len makes it a cosine when the anchor direction is a unit vector.
                        double nx = -mx, nz = -mz, len = Math.sqrt(mx * mx + mz * mz);
                        boolean bordersOuterRim = chainAnchor != null && len > 1e-6
                                && (nx * chainAnchor.dirX() + nz * chainAnchor.dirZ()) / len > SANCTUARY_RIM_COS;
                        if (bordersOuterRim) {
                            BlockPos keepEnd = chainAnchor.point();
                            BlockPos margin = edgePoint(island.center(), keepEnd, island.radius());
                            if (lineOverlaps(margin, keepEnd, clip)) {
                                ChainLine.draw(level, margin, keepEnd, clip);
                                modified = true;
                            }
                        }
                    }
                }

                for (IslandGrid.IslandInfo neighbor : IslandGrid.connections(worldSeed, island)) {
                    // The neighbour must qualify on the same terms as this island.
                    if (!isDeepInBiome(biomeSource, sampler, neighbor.center(), neighbor.radius())) {
                        continue;
                    }

                    if (NoctisSanctuary.reserves(neighbor.center(), neighbor.radius())) {
                        continue;
                    }

                    // Each end sits just inland of its own island's coast, facing the other island.
                    BlockPos from = edgePoint(island.center(), neighbor.center(), island.radius());
                    BlockPos to = edgePoint(neighbor.center(), island.center(), neighbor.radius());
                    if (lineOverlaps(from, to, clip)) {
                        // Never span across a sanctuary's reserved area.
                        if (NoctisSanctuary.crossesReserved(from, to)) {
                            continue;
                        }
                        ChainLine.draw(level, from, to, clip);
                        modified = true;
                    }
                }
            }
        }
        maybeLogDiag();
        return modified;
    }

    private static void maybeLogDiag() {
        int calls = DIAG_CHUNK_CALLS.get();
        // This logs on each 300th call until 15 lines have gone out, which is through about the
        // 4,500th call. Later calls only bump the counters.
        if (calls % 300 != 0) return;
        if (DIAG_LOGS_EMITTED.getAndIncrement() >= 15) return;
        DIAG_LOGGER.error("[chained_isle diag] chunkCalls={} chainedIslesChunks={} candidateIslands={} passedBuffer={} (EDGE_BUFFER={})",
                calls,
                DIAG_CHAINED_ISLES_CHUNKS.get(),
                DIAG_CANDIDATE_ISLANDS.get(),
                DIAG_PASSED_BUFFER.get(),
                EDGE_BUFFER);
    }

    /**
     * Scans outward from an island's centre for the nearest point where the chained-isles biome
     * ends, refines it by bisection, and returns a point {@link #BORDER_OVERSHOOT} blocks past it,
     * two blocks above the generated surface. Empty when no ray leaves the biome within
     * {@link #BORDER_CHAIN_RANGE} of the island's radius.
     */
    private static Optional<BlockPos> findBorderAnchor(WorldGenLevel level, ChunkGenerator generator,
                                            BiomeSource biomeSource, Climate.Sampler sampler,
                                            RandomState randomState, BlockPos center, int radius) {
        double bestDist = Double.MAX_VALUE;
        double bestCos = 0, bestSin = 0;
        for (int i = 0; i < BORDER_SCAN_DIRECTIONS; i++) {
            // The sixteen rays are 22.5 degrees apart, starting along +x.
            double angle = (Math.PI * 2.0) * i / BORDER_SCAN_DIRECTIONS;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // Rays stop once they are no closer than the best border found so far.
            for (int d = radius; d <= radius + BORDER_CHAIN_RANGE && d < bestDist; d += BORDER_SCAN_STEP) {
                if (!isChainedIsles(biomeSource, sampler, center, cos, sin, d)) {
                    // The border lies between this ray's last in-biome sample (d - step) and the
                    // first sample outside (d); bisect to narrow it down.
                    double lo = d - BORDER_SCAN_STEP;
                    double hi = d;
                    // Four halvings shrink the 16-block gap to 1 block (16, 8, 4, 2, 1), and hi
                    // stays outside the biome throughout.
                    for (int iteration = 0; iteration < 4; iteration++) {
                        double mid = (lo + hi) / 2;
                        if (isChainedIsles(biomeSource, sampler, center, cos, sin, mid)) {
                            lo = mid;
                        } else {
                            hi = mid;
                        }
                    }
                    // Keeping hi rather than lo records the border just outside the biome, so the
                    // overshoot moves the anchor further out rather than back in.
                    bestDist = hi;
                    bestCos = cos;
                    bestSin = sin;
                    break; // only the first exit along a ray matters
                }
            }
        }
        if (bestDist == Double.MAX_VALUE) return Optional.empty(); // no border within range
        double anchorDist = bestDist + BORDER_OVERSHOOT;
        // For example, a centre at x 100 on the +x ray with the border at 140 gives anchorDist 146
        // and x 246.
        int x = center.getX() + (int) Math.round(bestCos * anchorDist);
        int z = center.getZ() + (int) Math.round(bestSin * anchorDist);
        // The height comes from the generator's worldgen heightmap at that column, not from blocks
        // placed so far.
        int groundY = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
        return Optional.of(new BlockPos(x, groundY + 2, z));
    }

    private static boolean isChainedIsles(BiomeSource biomeSource, Climate.Sampler sampler,
                                           BlockPos center, double cos, double sin, double distance) {
        int x = center.getX() + (int) Math.round(cos * distance);
        int z = center.getZ() + (int) Math.round(sin * distance);
        // getNoiseBiome takes quart coordinates, so block positions are shifted right by 2. For
        // example, block x = 10 samples quart 2.
        return biomeSource.getNoiseBiome(x >> 2, center.getY() >> 2, z >> 2, sampler)
                .is(VoidClearFeature.CHAINED_ISLES_BIOME);
    }

    /**
     * True when eight points on a ring at the island's {@link IslandBody#maxReach} plus
     * {@link #EDGE_BUFFER} all lie in the chained-isles biome.
     */
    public static boolean isDeepInBiome(BiomeSource biomeSource, Climate.Sampler sampler,
                                         BlockPos center, int radius) {
        // These are eight samples at 45-degree steps, so a narrow arm of another biome that falls
        // between samples goes unnoticed.
        int reach = IslandBody.maxReach(radius) + EDGE_BUFFER;
        final int samples = 8;
        for (int i = 0; i < samples; i++) {
            double angle = (Math.PI * 2.0) * i / samples;
            int x = center.getX() + (int) Math.round(Math.cos(angle) * reach);
            int z = center.getZ() + (int) Math.round(Math.sin(angle) * reach);
            Holder<Biome> biome = biomeSource.getNoiseBiome(x >> 2, center.getY() >> 2, z >> 2, sampler);
            if (!biome.is(VoidClearFeature.CHAINED_ISLES_BIOME)) {
                return false;
            }
        }
        return true;
    }

    private static boolean circleOverlaps(BlockPos center, int radius, BoundingBox clip) {
        // Clamping the centre into the box gives the box point nearest the circle centre. The
        // squared distance uses long so that large coordinates and radii do not overflow.
        int closestX = Math.max(clip.minX(), Math.min(center.getX(), clip.maxX()));
        int closestZ = Math.max(clip.minZ(), Math.min(center.getZ(), clip.maxZ()));
        long dx = (long) (closestX - center.getX());
        long dz = (long) (closestZ - center.getZ());
        return dx * dx + dz * dz <= (long) radius * radius;
    }

    /** See {@link ChainedIsleFeature#edgePoint}. */
    private record EdgeKey(BlockPos from, BlockPos to, int radius) {}

    /**
     * Cache for {@link ChainedIsleFeature#edgePoint}, cleared when it grows too large.
     */
    private static final Map<EdgeKey, BlockPos> EDGE_POINTS = new ConcurrentHashMap<>();

    /**
     * The chain end on the line from {@code from} toward {@code to}, {@link #CHAIN_ANCHOR_INSET}
     * blocks inland of the island's coast and {@link #CHAIN_ANCHOR_LIFT} above its surface.
     */
    private static BlockPos edgePoint(BlockPos from, BlockPos to, int radius) {
        double dx = to.getX() - from.getX();
        double dz = to.getZ() - from.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        // A zero-length direction returns the centre itself, uncached and with no surface or lift
        // adjustment.
        if (len < 1e-6) return from;
        // Clearing before the lookup keeps the cache near 8192 entries. A cleared entry is
        // recomputed on its next use.
        if (EDGE_POINTS.size() > 8192) EDGE_POINTS.clear(); // keep the cache bounded
        return EDGE_POINTS.computeIfAbsent(new EdgeKey(from, to, radius), key -> {
            long islandSeed = IslandBody.seedFor(from, radius);
            double dirX = dx / len;
            double dirZ = dz / len;
            double coast = IslandBody.coastDistance(islandSeed, radius, dirX, dirZ);
            // A coast nearer than CHAIN_ANCHOR_INSET clamps to 0, which puts the chain end over
            // the centre. For example, a coast at 4 gives 0 and a coast at 20 gives 14.
            double anchorDist = Math.max(0, coast - CHAIN_ANCHOR_INSET);
            int x = (int) Math.round(from.getX() + dirX * anchorDist);
            int z = (int) Math.round(from.getZ() + dirZ * anchorDist);

            // Surface lookup uses offsets relative to the island centre.
            int dx2 = x - from.getX();
            int dz2 = z - from.getZ();
            double inland = IslandBody.inland(islandSeed, radius, dx2, dz2);
            int surfaceY = IslandBody.surfaceY(islandSeed, from.getY(), dx2, dz2, inland);

            return new BlockPos(x, surfaceY + CHAIN_ANCHOR_LIFT, z);
        });
    }

    /**
     * Whether the horizontal bounding rectangle of the segment intersects the clip.
     */
    private static boolean lineOverlaps(BlockPos from, BlockPos to, BoundingBox clip) {
        int minX = Math.min(from.getX(), to.getX());
        int maxX = Math.max(from.getX(), to.getX());
        int minZ = Math.min(from.getZ(), to.getZ());
        int maxZ = Math.max(from.getZ(), to.getZ());
        // This rectangle test can pass for a diagonal segment that misses the chunk. It only skips
        // chunks the segment cannot reach, and drawing still writes inside clip alone.
        return maxX >= clip.minX() && minX <= clip.maxX()
                && maxZ >= clip.minZ() && minZ <= clip.maxZ();
    }

}
