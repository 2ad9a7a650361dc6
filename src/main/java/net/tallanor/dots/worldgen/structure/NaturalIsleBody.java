package net.tallanor.dots.worldgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The contoured sibling of {@link IslandBody}: the cliff rings follow noise
 * that is smooth in place (see {@link IslandGrid#smoothNoise}), so the
 * coastline lobes, bays, and pinches rather than rippling noise-per-block.
 * Each isle also rolls one of two characters from its own seed — "grass"
 * (the plains look) or "rocky" (jagged and boulder-strewn); either may carry
 * a small tree. Deterministic from (centre, radius) and dependent only on
 * absolute block position, so the carve is consistent across chunk
 * boundaries and regeneration.
 */
public final class NaturalIsleBody {

    private NaturalIsleBody() {}

    // Horizontal wobble of the coastline, in blocks (± amplitude): broad lobes
    // and bays plus a fine cliff-edge crinkle.
    private static double coastlineOffset(long s, int dx, int dz, int radius, boolean rocky) {
        // The noise is rescaled from 0..1 to -1..1 so bays cut in as far as lobes push out. Salts
        // 20, 21 and 22 keep the three layers independent.
        double broad = IslandGrid.smoothNoise(s, 20, dx, dz, 14) * 2 - 1;
        double fine = IslandGrid.smoothNoise(s, 21, dx, dz, 6) * 2 - 1;
        if (!rocky) {
            // The weights sum to 1, so a grassy coast stays within ±0.35·radius of the disc. At
            // radius 20 that is ±7 blocks.
            return (broad * 0.75 + fine * 0.25) * radius * 0.35;
        }
        double jagged = IslandGrid.smoothNoise(s, 22, dx, dz, 3) * 2 - 1;
        // The rocky weights also sum to 1 but scale by 0.45, so at radius 20 the coast swings ±9
        // blocks. carve's maxOffset is sized from this 0.45.
        return (broad * 0.55 + fine * 0.25 + jagged * 0.2) * radius * 0.45;
    }

    // Vertical wobble of the top surface, in blocks: gently rolling grass,
    // sharply stepped rock.
    private static int surfaceOffset(long s, int dx, int dz, boolean rocky) {
        double n = IslandGrid.smoothNoise(s, 30, dx, dz, 8) * 2 - 1;
        // Math.round rounds halves up, so grass lands in -1..2 and rock in -3..3.
        return (int) Math.round(n * (rocky ? 3.0 : 1.5));
    }

    /** The isle's character, rolled from its seed (~45% rocky). */
    public static boolean rolledRocky(long s) {
        // Salt 9010 keeps the character roll independent of the tree roll (9000) and the boulder
        // roll (9020).
        return IslandGrid.noise(s, 9010, 9010, 9010) < 0.45F;
    }

    /**
     * {@code true} if column {@code (dx, dz)} is land — a circular disc with the
     * smooth coastline applied.
     */
    public static boolean isOnIsland(long s, int dx, int dz, int radius, boolean rocky) {
        // This must stay the same test as the per-column check in carve, or callers will disagree
        // with the carved shape.
        double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
        double coastRadius = radius + coastlineOffset(s, dx, dz, radius, rocky);
        return dist <= coastRadius;
    }

    /** Top surface Y of column {@code (dx, dz)} for an isle centred at Y {@code centerY}. */
    public static int surfaceY(long s, int centerY, int dx, int dz, boolean rocky) {
        return centerY + surfaceOffset(s, dx, dz, rocky);
    }

    /**
     * Carve the contoured isle body into {@code level}, clipped by {@code clip}.
     * Blocks outside {@code clip} are skipped.
     */
    public static void carve(WorldGenLevel level, BlockPos center, int radius, BoundingBox clip) {
        int height = IslandBody.bodyHeight(radius);
        // X fills the high 32 bits. Z is masked so a negative Z doesn't sign-extend over it. The
        // shifted radius separates two isles that share a centre.
        long s = ((long) center.getX() << 32) ^ (center.getZ() & 0xFFFFFFFFL) ^ ((long) radius << 16);
        boolean rocky = rolledRocky(s);

        // About one isle in six gets a tree.
        boolean hasTree = IslandGrid.noise(s, 9000, 9000, 9000) < 0.16666667F;

        // This covers the largest rocky offset (0.45·radius) plus 2 blocks for the ±0.9 layer
        // jitter. Radius 20 gives 9+2 = 11, so columns within centre ±31 are scanned.
        int maxOffset = (int) Math.ceil(radius * 0.45) + 2;
        int minX = Math.max(clip.minX(), center.getX() - radius - maxOffset);
        int maxX = Math.min(clip.maxX(), center.getX() + radius + maxOffset);
        int minZ = Math.max(clip.minZ(), center.getZ() - radius - maxOffset);
        int maxZ = Math.min(clip.maxZ(), center.getZ() + radius + maxOffset);

        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        // The scan is empty when the clip misses the isle's square. Boulders and the tree are
        // still tested on their own.
        if (minX <= maxX && minZ <= maxZ) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    int dx = x - center.getX();
                    int dz = z - center.getZ();
                    double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                    double coastRadius = radius + coastlineOffset(s, dx, dz, radius, rocky);
                    if (dist > coastRadius) continue;

                    int surfaceY = center.getY() + surfaceOffset(s, dx, dz, rocky);
                    // Within a few blocks of the coastline.
                    boolean nearCoast = dist > coastRadius - (rocky ? 4.0 : 3.0);

                    // Only blocks below the surface are filled here. The surface block itself is
                    // set after this loop.
                    for (int y = surfaceY - 1; y >= surfaceY - height; y--) {
                        int depth = surfaceY - y;
                        // Each layer's ring shrinks linearly with depth, giving a tapered
                        // underside. At the bottom it is coastRadius - radius. The jitter depends
                        // only on y, so a whole ring shifts together.
                        double layerRadius = coastRadius - (double) depth / height * radius
                                + (IslandGrid.noise(s, y, 777, 2) * 1.8 - 0.9);
                        if (dist > layerRadius) continue;

                        mutable.set(x, y, z);
                        // The clip is tested per block because surfaceY varies per column. A
                        // column straddling the clip is carved only inside it.
                        if (!clip.isInside(mutable)) continue;
                        // The top three blocks under the surface are the soil layer.
                        if (depth <= 3) {
                            // Where a rocky cliff meets the water face the stone;
                            // everywhere else the earth faces (exposed dirt shoreline).
                            boolean exposedRock = rocky && nearCoast;
                            level.setBlock(mutable,
                                    (exposedRock ? Blocks.STONE : Blocks.DIRT).defaultBlockState(), 2);
                        } else {
                            level.setBlock(mutable, Blocks.STONE.defaultBlockState(), 2);
                        }
                    }

                    mutable.set(x, surfaceY, z);
                    if (clip.isInside(mutable)) {
                        level.setBlock(mutable, surfaceBlock(s, dx, dz, rocky, nearCoast), 2);
                        // A rocky shore surface is cobble, moss or gravel, so it gets no plants.
                        if (!(rocky && nearCoast)) {
                            BlockState cover = groundCover(s, dx, dz, rocky);
                            if (cover != null) {
                                mutable.set(x, surfaceY + 1, z);
                                if (clip.isInside(mutable)) {
                                    level.setBlock(mutable, cover, 2);
                                }
                            }
                        }
                    }
                }
            }
        }

        placeBoulders(level, clip, center, radius, s, rocky);

        // The ±5 test only skips the work when the clip is far away. Every tree block is clipped
        // again in placeTree.
        if (hasTree && center.getX() + 5 >= clip.minX() && center.getX() - 5 <= clip.maxX()
                && center.getZ() + 5 >= clip.minZ() && center.getZ() - 5 <= clip.maxZ()) {
            int tx = center.getX();
            int tz = center.getZ();
            // The centre column is always land, because the coastline offset never exceeds
            // 0.45·radius. The trunk therefore starts right on the surface block.
            int surfaceY = center.getY() + surfaceOffset(s, 0, 0, rocky);
            // For noise in [0, 1) the trunk is 4 to 6 logs.
            int trunkHeight = 4 + (int) (IslandGrid.noise(s, 9003, 9003, 9003) * 3);
            placeTree(level, clip, tx, surfaceY + 1, tz, trunkHeight, mutable);
        }
    }

    private static BlockState surfaceBlock(long s, int dx, int dz, boolean rocky, boolean nearCoast) {
        if (rocky) {
            if (!nearCoast) return Blocks.GRASS_BLOCK.defaultBlockState();
            float m = IslandGrid.noise(s, dx, dz, 41);
            if (m < 0.45F) return Blocks.COBBLESTONE.defaultBlockState();
            if (m < 0.75F) return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
            return Blocks.GRAVEL.defaultBlockState();
        }
        // Sand appears only on grassy shores, on about 60% of coast columns.
        boolean sandy = nearCoast && IslandGrid.noise(s, dx, dz, 40) < 0.6F;
        return sandy ? Blocks.SAND.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState();
    }

    // Sparse surface decoration (null = bare).
    private static BlockState groundCover(long s, int dx, int dz, boolean rocky) {
        float cover = IslandGrid.noise(s, dx, dz, 3);
        if (rocky) {
            if (cover < 0.04F) return Blocks.DEAD_BUSH.defaultBlockState();
            if (cover < 0.16F) return Blocks.FERN.defaultBlockState();
            return null;
        }
        if (cover < 0.03F) {
            // A separate salt (4) picks the flower, so the flower type doesn't track the cover
            // density.
            return IslandGrid.noise(s, dx, dz, 4) < 0.5F
                    ? Blocks.DANDELION.defaultBlockState() : Blocks.POPPY.defaultBlockState();
        }
        if (cover < 0.2F) return Blocks.SHORT_GRASS.defaultBlockState();
        return null;
    }

    // Boulders seated into the terrain via {@link RockFormation}. Rocky isles
    // get one per six blocks of radius (at least one), grassy ones at most one.
    private static void placeBoulders(WorldGenLevel level, BoundingBox clip, BlockPos center,
            int radius, long s, boolean rocky) {
        // Radius 20 gives 3 boulders. Any radius below 12 gives 1.
        int count = rocky
                ? Math.max(1, radius / 6)
                : (IslandGrid.noise(s, 9020, 9020, 9020) < 0.3F ? 1 : 0);
        for (int i = 0; i < count; i++) {
            double angle = IslandGrid.noise(s, i, 9030, 9030) * 2 * Math.PI;
            // The fraction is 0.2–0.9 of the radius, which keeps boulders off the centre (where
            // the tree goes) and inside the nominal disc.
            double frac = 0.2 + IslandGrid.noise(s, i, 9031, 9031) * 0.7;
            int dx = (int) Math.round(Math.cos(angle) * frac * radius);
            int dz = (int) Math.round(Math.sin(angle) * frac * radius);
            int bx = center.getX() + dx;
            int bz = center.getZ() + dz;
            int bRadius = 1 + (int) (IslandGrid.noise(s, i, 9032, 9032) * 2);
            // Boulders whose bounding square misses the clip are skipped. carveBoulder still clips
            // the rest itself.
            if (bx + bRadius < clip.minX() || bx - bRadius > clip.maxX()
                    || bz + bRadius < clip.minZ() || bz - bRadius > clip.maxZ()) continue;
            int surfaceY = center.getY() + surfaceOffset(s, dx, dz, rocky);
            // Each boulder gets its own seed so boulders on one isle differ.
            long boulderSeed = s ^ ((long) i << 20) ^ 0x51L;
            // The boulder is seated one block below the surface so it sinks into the ground
            // instead of resting on it.
            RockFormation.carveBoulder(level, new BlockPos(bx, surfaceY - 1, bz), bRadius,
                    boulderSeed, clip);
        }
    }

    private static void placeTree(WorldGenLevel level, BoundingBox clip, int x, int baseY, int z,
                                   int trunkHeight, BlockPos.MutableBlockPos mutable) {
        for (int i = 0; i < trunkHeight; i++) {
            mutable.set(x, baseY + i, z);
            if (clip.isInside(mutable)) {
                level.setBlock(mutable, Blocks.OAK_LOG.defaultBlockState(), 2);
            }
        }
        // Persistent leaves don't decay even if no log is in range.
        BlockState leaves = Blocks.OAK_LEAVES.defaultBlockState()
                .setValue(BlockStateProperties.PERSISTENT, true);
        int topY = baseY + trunkHeight;
        for (int dy = -2; dy <= 1; dy++) {
            int ly = topY + dy;
            double layerRadius = dy >= 1 ? 1.1 : dy == 0 ? 2.2 : 1.8;
            for (int lx = -2; lx <= 2; lx++) {
                for (int lz = -2; lz <= 2; lz++) {
                    if (lx == 0 && lz == 0 && dy < 1) continue; // trunk occupies centre below crown
                    double d = Math.sqrt((double) lx * lx + (double) lz * lz);
                    if (d > layerRadius) continue;
                    mutable.set(x + lx, ly, z + lz);
                    // Only air is replaced, so the crown never overwrites the trunk, terrain or a
                    // neighbouring isle.
                    if (clip.isInside(mutable) && level.getBlockState(mutable).isAir()) {
                        level.setBlock(mutable, leaves, 2);
                    }
                }
            }
        }
    }
}
