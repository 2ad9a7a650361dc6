package net.tallanor.dots.worldgen.structure;

import net.tallanor.dots.entities.ChainWormEntity;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Stamps a sagging chain of iron link rings between two points, clipped to a
 * bounding box, and scatters chain worms along it.
 * <p>
 * Everything is derived from the endpoints and the world seed alone, so every
 * chunk that renders the same line produces matching blocks and worms.
 * <p>
 * Each ring samples {@link #RING_SAMPLES} directions around an ellipse of
 * {@link #LINK_HALF_LENGTH} by {@link #LINK_HALF_WIDTH} blocks; consecutive
 * links alternate between lying flat and standing upright.
 */
public final class ChainLine {
    /** Block spacing between consecutive link rings along the sag curve. */
    private static final double LINK_PITCH = 8d;
    /** Half-length of a link, measured along the travel axis (blocks). */
    private static final double LINK_HALF_LENGTH = 5d;
    /** Half-width of a link, measured across the travel axis (blocks). */
    private static final double LINK_HALF_WIDTH = 3.5d;
    /** Plate thickness of the link bar (blocks). */
    private static final int BAR_THICKNESS = 2;
    /** Mid-span sag as a fraction of span length. */
    private static final double SAG_RATIO = 1d / 10d;
    /** Absolute cap on mid-span sag (blocks). */
    private static final double SAG_CAP = 14d;
    /** Samples around a link ring. */
    private static final int RING_SAMPLES = (int) Math.ceil(6d * (LINK_HALF_LENGTH + LINK_HALF_WIDTH));
    /** Ring sample used as the hang anchor, roughly a quarter turn around the ring. */
    private static final int ANCHOR_SAMPLE = Math.round(RING_SAMPLES / 4f);
    /**
     * Weighted worm-count distribution for counts 0..6: most often 0, then 3,
     * then 2 or 4, then 1 or 5, rarely 6. {@link #pickWormCount} maps
     * {@code nextInt(100)} across the cumulative buckets.
     */
    private static final int[] WORM_COUNT_WEIGHTS = {
        40, // 0
         8, // 1
        12, // 2
        16, // 3
        12, // 4
         8, // 5
         4, // 6
    };
    /** Block every link is built from. */
    private static final BlockState LINK_MATERIAL = DawnBlockRegistry.REINFORCED_IRON_BLOCK.get().defaultBlockState();

    private ChainLine() {
    }

    /**
     * Stamps the chain between {@code start} and {@code end} into {@code level},
     * restricted to the given {@code clip} bounds. No-op when both ends share
     * the same horizontal position. Also scatters a small number of worms along
     * the curve.
     */
    public static void draw(WorldGenLevel level, BlockPos start, BlockPos end, BoundingBox clip) {
        double dx = end.getX() - start.getX();
        double dz = end.getZ() - start.getZ();
        double span = Math.sqrt(dx * dx + dz * dz);
        // Both ends share an x/z column, so there is no forward axis. spawnWorms would also divide
        // by this zero span, so nothing is drawn.
        if (span < 1.0e-6) {
            return;
        }
        // Horizontal forward axis along the span and its horizontal perpendicular.
        double ux = dx / span;
        double uz = dz / span;
        double px = -uz;
        double pz = ux;

        double sag = Math.min(SAG_CAP, span * SAG_RATIO);
        // There is always at least one link, so both end rings are emitted. For example, a
        // 100-block span gives round(12.5) = 13 links and 14 rings, with sag min(14, 10) = 10.
        int links = Math.max(1, (int) Math.round(span / LINK_PITCH));
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // The bound is inclusive, so t runs from 0 to 1 and rings sit exactly on both endpoints.
        for (int i = 0; i <= links; i++) {
            double t = i / (double) links;
            double cx = start.getX() + dx * t;
            double cz = start.getZ() + dz * t;
            // Sag: linear hang line pulled down by a parabola that is zero at
            // the ends and maximal (== sag) mid-span.
            double cy = start.getY() + (end.getY() - start.getY()) * t
                    - sag * 4d * t * (1d - t);
            // Odd links stand upright (ring in the vertical plane);
            // even links lie flat (ring in the horizontal plane).
            boolean alongTravel = (i & 1) == 1;
            drawLink(level, clip, cursor, cx, cy, cz, ux, uz, px, pz, alongTravel);
        }

        spawnWorms(level, start, end, clip, links);
    }

    /**
     * Stamps one link ring centred at ({@code cx}, {@code cy}, {@code cz}).
     * {@code (ux, uz)} is the forward axis, {@code (px, pz)} the horizontal
     * perpendicular, and {@code alongTravel} puts the ring's width on Y instead
     * of on the perpendicular.
     */
    private static void drawLink(WorldGenLevel level, BoundingBox clip, BlockPos.MutableBlockPos cursor,
                                 double cx, double cy, double cz, double ux, double uz, double px, double pz,
                                 boolean alongTravel) {
        // RING_SAMPLES is 51 and the ellipse perimeter is about 27 blocks, so adjacent samples
        // land roughly half a block apart and the rounded ring has no gaps.
        for (int i = 0; i < RING_SAMPLES; i++) {
            double a = 2d * Math.PI * i / RING_SAMPLES;
            double cos = Math.cos(a);
            double sin = Math.sin(a);
            // Each inset shrinks the ellipse by one block, giving the bar its in-plane thickness.
            for (int inset = 0; inset < BAR_THICKNESS; inset++) {
                double along = cos * (LINK_HALF_LENGTH - inset);
                double width = sin * (LINK_HALF_WIDTH - inset);
                // Layers along the ring's normal give the bar its plate thickness.
                for (int k = 0; k < BAR_THICKNESS; k++) {
                    double bx;
                    double by;
                    double bz;
                    if (alongTravel) {
                        bx = cx + ux * along + px * k;
                        bz = cz + uz * along + pz * k;
                        by = cy + width; // width lives on Y for an upright link
                    } else {
                        bx = cx + ux * along + px * width;
                        bz = cz + uz * along + pz * width;
                        by = cy + k;  // plate thickness on Y for a flat link
                    }
                    // Nearby samples can round to the same block, which is then rewritten with the
                    // same state.
                    int x = (int) Math.round(bx);
                    int y = (int) Math.round(by);
                    int z = (int) Math.round(bz);
                    place(level, clip, cursor, x, y, z, LINK_MATERIAL);
                }
            }
        }
    }

    /** Writes {@code state} at ({@code x}, {@code y}, {@code z}) when it falls inside {@code clip}. */
    private static void place(WorldGenLevel level, BoundingBox clip, BlockPos.MutableBlockPos cursor,
                              int x, int y, int z, BlockState state) {
        cursor.set(x, y, z);
        if (!clip.isInside(cursor)) {
            return;
        }
        // UPDATE_CLIENTS alone sends the change to clients without notifying neighbouring blocks.
        level.setBlock(cursor, state, Block.UPDATE_CLIENTS);
    }

    /** Rolls and places worms along the curve using a deterministic RNG seeded from the line endpoints. */
    private static void spawnWorms(WorldGenLevel level, BlockPos start, BlockPos end, BoundingBox clip, int links) {
        // The seed comes only from the world seed and the endpoints, so every chunk that draws
        // this line rolls the same worm count and anchors.
        RandomSource random = RandomSource.create(chainSeed(level.getSeed(), start, end));
        int wormCount = pickWormCount(random);
        double dx = end.getX() - start.getX();
        double dz = end.getZ() - start.getZ();
        double dy = end.getY() - start.getY();
        double span = Math.sqrt(dx * dx + dz * dz);
        double ux = dx / span;
        double uz = dz / span;
        double px = -uz;
        double pz = ux;
        double sag = Math.min(SAG_CAP, span * SAG_RATIO);
        // Only the flat (even) links are used as worm anchors.
        int flatLinkCount = (links / 2) + 1;
        for (int i = 0; i < wormCount; i++) {
            int linkIndex = random.nextInt(flatLinkCount) * 2;
            double t = linkIndex / (double) links;
            double cx = start.getX() + dx * t;
            double cz = start.getZ() + dz * t;
            // This must stay the same curve as in draw, or worms would hang where no link was
            // stamped.
            double cy = start.getY() + dy * t - sag * 4d * t * (1d - t);
            BlockPos anchor = ringAnchor(cx, cy, cz, ux, uz, px, pz);
            // The RNG is drawn before the clip test so the random sequence is identical in every
            // chunk. Each worm is then spawned only by the chunk whose clip contains its anchor.
            RandomSource wormRandom = RandomSource.create(random.nextLong());
            if (!clip.isInside(anchor)) {
                continue;
            }
            placeWorm(level, anchor, wormRandom);
        }
    }

    /** Anchor sample on the inner ring of the link centred at ({@code cx}, {@code cy}, {@code cz}) — where worms hang from. */
    private static BlockPos ringAnchor(double cx, double cy, double cz, double ux, double uz, double px, double pz) {
        // ANCHOR_SAMPLE is 13 of 51, about 92 degrees. That puts the anchor at the side of the
        // inner ring, with along about -0.1 and width about 2.5 blocks.
        double a = 2d * Math.PI * ANCHOR_SAMPLE / RING_SAMPLES;
        double along = Math.cos(a) * (LINK_HALF_LENGTH - 1d);
        double width = Math.sin(a) * (LINK_HALF_WIDTH - 1d);
        int x = (int) Math.round(cx + ux * along + px * width);
        int z = (int) Math.round(cz + uz * along + pz * width);
        // Y is just cy, the bottom plate layer of a flat link, which fits because only flat links
        // are used as anchors.
        int y = (int) Math.round(cy);
        return new BlockPos(x, y, z);
    }

    /**
     * Samples a worm count using {@link #WORM_COUNT_WEIGHTS} (40/8/12/16/12/8/4
     * for counts 0..6); 0 is the most common result and 6 the rarest.
     */
    private static int pickWormCount(RandomSource random) {
        // WORM_COUNT_WEIGHTS sum to 100, so every roll lands in a bucket. For example, roll 45
        // passes 40 and stops below 48, giving 1 worm.
        int roll = random.nextInt(100);
        int cumulative = 0;
        for (int i = 0; i < WORM_COUNT_WEIGHTS.length; i++) {
            cumulative += WORM_COUNT_WEIGHTS[i];
            if (roll < cumulative) {
                return i;
            }
        }
        // This is reached only if the weights sum to less than 100, in which case the leftover
        // rolls count as 6.
        return WORM_COUNT_WEIGHTS.length - 1;
    }

    /** Stable per-line RNG seed from the world seed and both endpoints. */
    private static long chainSeed(long worldSeed, BlockPos start, BlockPos end) {
        long h = worldSeed;
        // The hash depends on order and wraps on overflow. Swapping start and end usually gives a
        // different seed, and with it different worms.
        h = h * 31L + start.asLong();
        h = h * 31L + end.asLong();
        return h;
    }

    /** Spawns one worm hanging from the chain link at {@code anchor}. */
    private static void placeWorm(WorldGenLevel level, BlockPos anchor, RandomSource random) {
        // If create returns null, no worm is placed.
        ChainWormEntity worm = DawnEntityRegistry.CHAIN_WORM.get().create(level.getLevel());
        if (worm == null) {
            return;
        }
        // Hang the body just below the anchor block.
        double spawnY = anchor.getY() - worm.getBbHeight();
        // The worm is centred on the anchor block, with a random yaw from its own RNG.
        worm.moveTo(anchor.getX() + 0.5, spawnY, anchor.getZ() + 0.5, random.nextFloat() * 360f, 0f);
        worm.setRestAnchor(anchor);
        worm.finalizeSpawn(level, level.getCurrentDifficultyAt(anchor), MobSpawnType.STRUCTURE, null);
        // A worm the level refused to add is discarded.
        if (!level.addFreshEntity(worm)) {
            worm.discard();
        }
    }
}
