/*
 * Generates a floor of sun blocks as a hex grid of overlapping spheres centred on FLOOR_Y, written
 * only in columns over the chained-isles biome and outside wandering void holes. carve collects
 * the holes of the 3x3 regions around the clip box centre and walks every hex centre whose sphere
 * could reach the clip box. For each such centre, carveSphere fills the clipped sphere's blocks.
 * Holes come from holeForRegion, derived only from seed and region through IslandGrid.noise.
 * nearestValidHole scans the same holes to find the closest centre whose biome, sampled at floor
 * height, is chained isles.
 */
package net.tallanor.dots.worldgen.structure;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.worldgen.feature.VoidClearFeature;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** The Sun Floor: a sheet of overlapping sun spheres centred on height -300. */
public final class SunFloor {

    /** Exact Y of the floor sheet. */
    public static final int FLOOR_Y = -300;

    private static final double SPACING = 32.0;
    /**
     * Height of an equilateral triangle of side SPACING, about 27.71, so rows with alternating
     * half-spacing offsets form a hex grid; RADIUS then comes to about 18.48 * 1.05 = 19.40, and
     * LOWEST_Y to floor(-319.40) - 2 = -322.
     */
    private static final double ROW_SPACING = SPACING * Math.sqrt(3) / 2.0;

    /** Hex tile circumradius, flat-to-flat 32, slightly padded so cores overlap seamlessly. */
    private static final double RADIUS = (SPACING / Math.sqrt(3)) * 1.05;

    /** Lowest Y the sphere could reach; carving stops above this everywhere. */
    public static final int LOWEST_Y = (int) Math.floor(FLOOR_Y - RADIUS) - 2;

    /** Spacing of the void-hole grid; one hole wanders per region around its cell centre. */
    private static final double HOLE_REGION_SIZE = 2048.0;
    /**
     * A hole's radius is HOLE_RADIUS_MIN plus the noise value times the 6-block gap up to
     * HOLE_RADIUS_MAX.
     */
    private static final double HOLE_RADIUS_MIN = 8.0;
    private static final double HOLE_RADIUS_MAX = 14.0;

    /** Regions searched around a point when looking for the nearest floor location. */
    private static final int HOLE_SEARCH_RADIUS_REGIONS = 12;

    private SunFloor() {
    }

    /** A wandering void hole: only X/Z and the radius matter. */
    private record Hole(double x, double z, double radius) {
    }

    /** Deterministic hole for region (regionX, regionZ). */
    private static Hole holeForRegion(long seed, int regionX, int regionZ) {
        // Separate trailing arguments 7000, 7001 and 7002 give separate noise values for angle,
        // offset distance and radius, so the same seed and region always rebuild the same hole.
        double angle = IslandGrid.noise(seed, regionX, regionZ, 7000) * 2.0 * Math.PI;
        // The offset from the cell centre is the noise value times 2048 * 0.35 = 716.8 blocks.
        double dist = IslandGrid.noise(seed, regionX, regionZ, 7001) * HOLE_REGION_SIZE * 0.35;
        double radius = HOLE_RADIUS_MIN
                + IslandGrid.noise(seed, regionX, regionZ, 7002) * (HOLE_RADIUS_MAX - HOLE_RADIUS_MIN);
        // Cell centre is region * 2048 + 1024: region (1, -1) centres at (3072, -1024) before the
        // polar offset is added.
        double cx = regionX * HOLE_REGION_SIZE + HOLE_REGION_SIZE / 2.0 + Math.cos(angle) * dist;
        double cz = regionZ * HOLE_REGION_SIZE + HOLE_REGION_SIZE / 2.0 + Math.sin(angle) * dist;
        return new Hole(cx, cz, radius);
    }

    /**
     * The nearest hole centre (at {@link #FLOOR_Y}) that sits over the chained-isles biome, or
     * {@code null} if none lies within the searched regions.
     */
    @Nullable
    public static BlockPos nearestValidHole(ServerLevel level, int x, int z) {
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        BiomeSource biomeSource = generator.getBiomeSource();
        Climate.Sampler sampler = level.getChunkSource().randomState().sampler();
        long seed = level.getSeed();
        // floor rather than a cast keeps negatives correct: x = -1 gives region -1, not 0.
        int regionX = (int) Math.floor(x / HOLE_REGION_SIZE);
        int regionZ = (int) Math.floor(z / HOLE_REGION_SIZE);
        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;
        // Scans a 25 x 25 block of 625 regions around the query's own region.
        for (int rx = regionX - HOLE_SEARCH_RADIUS_REGIONS; rx <= regionX + HOLE_SEARCH_RADIUS_REGIONS; rx++) {
            for (int rz = regionZ - HOLE_SEARCH_RADIUS_REGIONS; rz <= regionZ + HOLE_SEARCH_RADIUS_REGIONS; rz++) {
                Hole hole = holeForRegion(seed, rx, rz);
                int hx = (int) Math.round(hole.x());
                int hz = (int) Math.round(hole.z());
                double dx = x - hx;
                double dz = z - hz;
                double distSq = dx * dx + dz * dz;
                // The biome lookup runs only for holes strictly closer than the current best, so
                // on a tie the earlier region wins.
                if (distSq >= bestDistSq) {
                    continue;
                }
                // Noise biomes use quart coordinates, block >> 2, and quart Y -75 is block Y -300,
                // the floor height.
                Holder<Biome> biome = biomeSource.getNoiseBiome(hx >> 2, -75, hz >> 2, sampler);
                if (biome.is(VoidClearFeature.CHAINED_ISLES_BIOME)) {
                    best = new BlockPos(hx, FLOOR_Y, hz);
                    bestDistSq = distSq;
                }
            }
        }
        return best;
    }

    /** Places the floor sheet within the clip box, only over the chained-isles biome. */
    public static void carve(WorldGenLevel level, BoundingBox clip, long seed) {
        // The sheet only spans about Y -319.4 to -280.6, so a clip box wholly above or below that
        // band gets nothing.
        if (FLOOR_Y - RADIUS > clip.maxY() || FLOOR_Y + RADIUS < clip.minY()) {
            return;
        }
        BlockState sunState = DawnBlockRegistry.SUN_BLOCK.get().defaultBlockState();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        // The holes crossing this chunk: a 3x3 block of regions around the chunk centre is a safe
        // cover, since each hole is capped well below HOLE_REGION_SIZE from its cell centre.
        int chunkCenterX = (clip.minX() + clip.maxX()) / 2;
        int chunkCenterZ = (clip.minZ() + clip.maxZ()) / 2;
        // Hole regions, like rows and columns below, use floor so negative coordinates fall into
        // the lower cell.
        int regionX = (int) Math.floor(chunkCenterX / HOLE_REGION_SIZE);
        int regionZ = (int) Math.floor(chunkCenterZ / HOLE_REGION_SIZE);
        List<Hole> holes = new ArrayList<>(9);
        for (int rx = regionX - 1; rx <= regionX + 1; rx++) {
            for (int rz = regionZ - 1; rz <= regionZ + 1; rz++) {
                holes.add(holeForRegion(seed, rx, rz));
            }
        }
        // Rows are widened by RADIUS and one extra row per side so every sphere touching the box
        // is visited: clip minZ 0 gives floor(-19.40 / 27.71) - 1 = -2.
        int rowMin = (int) Math.floor((clip.minZ() - RADIUS) / ROW_SPACING) - 1;
        int rowMax = (int) Math.floor((clip.maxZ() + RADIUS) / ROW_SPACING) + 1;
        for (int row = rowMin; row <= rowMax; row++) {
            double cz = row * ROW_SPACING;
            // (row & 1) is also 1 for negative odd rows in two's complement, so the stagger stays
            // continuous across Z = 0.
            double rowOffset = (row & 1) == 0 ? 0 : SPACING / 2.0;
            int colMin = (int) Math.floor((clip.minX() - RADIUS - rowOffset) / SPACING) - 1;
            int colMax = (int) Math.floor((clip.maxX() + RADIUS - rowOffset) / SPACING) + 1;
            for (int col = colMin; col <= colMax; col++) {
                double cx = col * SPACING + rowOffset;
                // Neighbouring spheres overlap and may set the same block more than once with the
                // same state.
                carveSphere(level, clip, cx, FLOOR_Y, cz, sunState, mutable, holes);
            }
        }
    }

    /**
     * Holes are 2D discs, so a hit removes the whole column at every Y; a point exactly on the rim
     * counts as inside.
     */
    private static boolean inAnyHole(List<Hole> holes, double x, double z) {
        for (Hole hole : holes) {
            double dx = x - hole.x();
            double dz = z - hole.z();
            if (dx * dx + dz * dz <= hole.radius() * hole.radius()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works on the sphere's bounding box cut down to the clip box, and measures distance from
     * voxel centres at +0.5.
     */
    private static void carveSphere(WorldGenLevel level, BoundingBox clip, double cx, double cy, double cz,
                                    BlockState sunState, BlockPos.MutableBlockPos mutable, List<Hole> holes) {
        int minX = Math.max(clip.minX(), (int) Math.floor(cx - RADIUS));
        int maxX = Math.min(clip.maxX(), (int) Math.ceil(cx + RADIUS));
        int minY = Math.max(clip.minY(), (int) Math.floor(cy - RADIUS));
        int maxY = Math.min(clip.maxY(), (int) Math.ceil(cy + RADIUS));
        int minZ = Math.max(clip.minZ(), (int) Math.floor(cz - RADIUS));
        int maxZ = Math.min(clip.maxZ(), (int) Math.ceil(cz + RADIUS));
        // An empty intersection means this sphere lies outside the clip box entirely.
        if (minX > maxX || minY > maxY || minZ > maxZ) {
            return;
        }
        double r2 = RADIUS * RADIUS;
        for (int x = minX; x <= maxX; x++) {
            double dx = (x + 0.5) - cx;
            for (int z = minZ; z <= maxZ; z++) {
                double dz = (z + 0.5) - cz;
                // Hole and biome are checked once per column before the Y loop, the biome always
                // sampled at FLOOR_Y whatever the block's height.
                if (inAnyHole(holes, x + 0.5, z + 0.5)) {
                    continue;
                }
                mutable.set(x, FLOOR_Y, z);
                Holder<Biome> biome = level.getBiome(mutable);
                if (!biome.is(VoidClearFeature.CHAINED_ISLES_BIOME)) {
                    continue;
                }
                for (int y = minY; y <= maxY; y++) {
                    double dy = (y + 0.5) - cy;
                    if (dx * dx + dy * dy + dz * dz > r2) {
                        continue;
                    }
                    mutable.set(x, y, z);
                    if (clip.isInside(mutable)) {
                        // Flag 2 sends the change to clients without triggering neighbour block
                        // updates.
                        level.setBlock(mutable, sunState, 2);
                    }
                }
            }
        }
    }
}
