package net.tallanor.dots.worldgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.material.Fluids;

/**
 * Seed-rolled surface scatter for the Ivory Isle: a small freshwater lake with two
 * meandering streams, plus birch groves with persistent leaves. Every placement is
 * clipped to the given bounding box.
 */
public final class IvoryIsleDecor {

    private static final int GROVES = 3;
    private static final int TREES_PER_GROVE = 7;

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();

    private IvoryIsleDecor() {
    }

    /** Raw value noise, same hash as {@link IslandGrid#noise}. */
    private static float noiseAt(long seed, int x, int z, int salt) {
        return IslandGrid.noise(seed, x, z, salt);
    }

    private static void set(WorldGenLevel level, BoundingBox clip, BlockPos.MutableBlockPos pos, int x, int y, int z, BlockState state) {
        pos.set(x, y, z);
        if (clip.isInside(pos)) level.setBlock(pos, state, 2);
    }

    public static void decorate(WorldGenLevel level, BlockPos center, int radius,
                                BoundingBox clip, int footprintHalf) {
        // Precedence is << before & before ^, giving (x << 32) ^ (z & 0xFFFFFFFF) ^ (radius << 20)
        // ^ 0x1707. The mask stops a negative z from sign-extending over x's bits. The layout
        // depends only on centre and radius, not the world seed.
        long seed = (long) center.getX() << 32 ^ center.getZ() & 0xFFFFFFFFL ^ (long) radius << 20 ^ 0x1707L;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int y = center.getY();
        int cx = center.getX();
        int cz = center.getZ();
        double maxReach = radius * 0.9;

        // ---- Lake (a 12–17 block radius pond with a sand bed) ----
        double lakeAngle = noiseAt(seed, 1, 0, 0) * 2 * Math.PI;
        double dirX = Math.cos(lakeAngle);
        double dirZ = Math.sin(lakeAngle);
        double perpX = -dirZ;          // cross axis for the second stream
        double perpZ = dirX;
        // noise in [0, 1) times 6 truncates to 0..5, so lakeR is 12..17.
        int lakeR = 12 + (int) (noiseAt(seed, 2, 0, 0) * 6);
        // Just outside the footprint, pulled inward toward the reach limit where possible.
        double lakeDist = Math.max(footprintHalf + lakeR + 3,
                Math.min(footprintHalf + lakeR + 10, maxReach - lakeR));
        double lakeX = cx + dirX * lakeDist;
        double lakeZ = cz + dirZ * lakeDist;
        // The lake and its streams are only built when the whole pond fits inside the reach.
        boolean lakeFits = lakeDist + lakeR <= maxReach;
        if (lakeFits) {
            placeLake(level, clip, pos, seed, y, lakeX, lakeZ, lakeR);
            // Two streams off the pond: one outward along the lake direction, one across it.
            placeStream(level, clip, pos, cx, cz, radius, y,
                    lakeX, lakeZ, lakeR, dirX, dirZ);
            placeStream(level, clip, pos, cx, cz, radius, y,
                    lakeX, lakeZ, lakeR, -perpX, -perpZ);
        }

        // ---- Birch groves at seed-rolled spots about the plateau ----
        for (int g = 0; g < GROVES; g++) {
            double a = noiseAt(seed, 100 + g, 0, 0) * 2 * Math.PI;
            // Distance runs from footprintHalf + 12 to about maxReach - 14. The max(1, …) keeps
            // the span positive when the reach is tight, and trees outside it are dropped below.
            double d = footprintHalf + 12 + noiseAt(seed, 100 + g, 1, 0)
                    * Math.max(1, maxReach - footprintHalf - 26);
            double gx = cx + Math.cos(a) * d;
            double gz = cz + Math.sin(a) * d;
            for (int t = 0; t < TREES_PER_GROVE; t++) {
                // Trees scatter ±11 blocks around the grove point.
                int tx = (int) Math.round(gx + (noiseAt(seed, 200 + g, t, 0) - 0.5) * 22.0);
                int tz = (int) Math.round(gz + (noiseAt(seed, 200 + g, t, 1) - 0.5) * 22.0);
                double fromCenter = Math.hypot(tx - cx, tz - cz);
                // Keep trees off the central footprint and inside the reach.
                if (fromCenter < footprintHalf + 5 || fromCenter > maxReach) continue;
                if (lakeFits) {
                    if (Math.hypot(tx - lakeX, tz - lakeZ) < lakeR + 4) continue;
                    if (nearStream(tx, tz, lakeX, lakeZ, lakeR, dirX, dirZ)) continue;
                    if (nearStream(tx, tz, lakeX, lakeZ, lakeR, -perpX, -perpZ)) continue;
                }
                // Skip trees whose 3-block canopy reach misses the clip box entirely.
                if (tx + 3 < clip.minX() || tx - 3 > clip.maxX() || tz + 3 < clip.minZ() || tz - 3 > clip.maxZ()) continue;
                // Trunk height is 5..7.
                int trunkTop = 5 + (int) (noiseAt(seed, 300 + g, t, 0) * 3);
                placeBirch(level, clip, pos, tx, y + 1, tz, trunkTop);
            }
        }
    }

    /** Freshwater pond on sand. Shoreline is noise-perturbed so it reads organic, not stamped;
     *  water is 3 deep over a sand bed, with air cleared above. */
    private static void placeLake(WorldGenLevel level, BoundingBox clip, BlockPos.MutableBlockPos pos,
                                  long seed, int y, double lkx, double lkz, int lakeR) {
        // Reach is lakeR + 3, which covers the perturbed shoreline (at most lakeR + 1.5) with
        // margin.
        int reach = lakeR + 3;
        int minX = Math.max(clip.minX(), (int) Math.floor(lkx - reach));
        int maxX = Math.min(clip.maxX(), (int) Math.ceil(lkx + reach));
        int minZ = Math.max(clip.minZ(), (int) Math.floor(lkz - reach));
        int maxZ = Math.min(clip.maxZ(), (int) Math.ceil(lkz + reach));
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                double d = Math.hypot(x - lkx, z - lkz);
                double edge = lakeR + (noiseAt(seed, x, z, 50) * 2 - 1) * 1.5;
                if (d > edge) continue;
                set(level, clip, pos, x, y - 3, z, Blocks.SAND.defaultBlockState());
                for (int wy = y - 2; wy <= y; wy++) set(level, clip, pos, x, wy, z, WATER);
                set(level, clip, pos, x, y + 1, z, AIR);
            }
        }
    }

    /** One meandering brook from inside the lake out to just past the island rim. The last placed
     *  cell gets a scheduled water tick so the stream starts flowing. */
    private static void placeStream(WorldGenLevel level, BoundingBox clip, BlockPos.MutableBlockPos pos,
                                    int cx, int cz, int radius, int y,
                                    double lkx, double lkz, int lakeR, double dirX, double dirZ) {
        double perpX = -dirZ;
        double perpZ = dirX;
        double sideAmp = 3.0;
        int lastX = 0;
        int lastZ = 0;
        boolean any = false;
        // The walk starts 2 blocks inside the pond so the stream joins it. The sine term swings ±3
        // blocks with a period of about 42 blocks along the path.
        for (double r = lakeR - 2; r < radius * 2.0; r += 0.5) {
            double s = Math.sin(r * 0.15) * sideAmp;
            int x = (int) Math.round(lkx + dirX * r + perpX * s);
            int z = (int) Math.round(lkz + dirZ * r + perpZ * s);
            if (Math.hypot(x - cx, z - cz) > radius + 3) break;
            // Half-block steps often round to the same column. The any flag keeps a genuine first
            // cell at (0, 0) from being skipped.
            if (x == lastX && z == lastZ && any) continue;
            lastX = x;
            lastZ = z;
            any = true;
            set(level, clip, pos, x, y, z, WATER);
            set(level, clip, pos, x, y + 1, z, AIR);
        }
        if (any) {
            pos.set(lastX, y, lastZ);
            if (clip.isInside(pos)) {
                level.scheduleTick(pos.immutable(), Fluids.WATER, 1);
            }
        }
    }

    /** True when (x, z) sits on the corridor from the lake along the stream direction — groves stay clear. */
    private static boolean nearStream(int x, int z, double lkx, double lkz, int lakeR,
                                      double dirX, double dirZ) {
        double along = (x - lkx) * dirX + (z - lkz) * dirZ;
        double cross = Math.abs((x - lkx) * -dirZ + (z - lkz) * dirX);
        // The 7-block half-width exceeds the ±3 meander. The corridor starts lakeR behind the pond
        // centre and has no far end.
        return along > -lakeR && cross < 7; // covers the meander amplitude
    }

    /** Straight trunk + blob canopy of birch. Leaves are placed persistent so they don't decay,
     *  and only into air. */
    private static void placeBirch(WorldGenLevel level, BoundingBox clip, BlockPos.MutableBlockPos pos,
                                   int x, int baseY, int z, int trunkTop) {
        BlockState log = Blocks.BIRCH_LOG.defaultBlockState();
        BlockState leaves = Blocks.BIRCH_LEAVES.defaultBlockState()
                .setValue(BlockStateProperties.PERSISTENT, Boolean.TRUE);
        for (int i = 0; i < trunkTop; i++) set(level, clip, pos, x, baseY + i, z, log);
        int top = baseY + trunkTop;
        for (int dy = -2; dy <= 1; dy++) {
            // Layers from top - 2 up to top + 1 use radii 1.8, 1.8, 2.2 and 1.1. The 1.1 cap
            // reaches only the centre and its four orthogonal neighbours.
            double r = dy >= 1 ? 1.1 : dy == 0 ? 2.2 : 1.8;
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (dx == 0 && dz == 0 && dy < 1) continue; // centre column only gets the top leaf
                    if (Math.sqrt(dx * dx + dz * dz) > r) continue;
                    pos.set(x + dx, top + dy, z + dz);
                    if (!clip.isInside(pos)) continue;
                    // Leaves go only into air, so they never overwrite trunk logs, terrain or
                    // water.
                    if (level.getBlockState(pos).isAir()) level.setBlock(pos, leaves, 2);
                }
            }
        }
    }

}
