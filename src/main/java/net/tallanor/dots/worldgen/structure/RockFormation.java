package net.tallanor.dots.worldgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Rock shapes for the Storm Sea floor and the rocky isles: lumpy boulders and tall sea stacks.
 * Each shape is a pure function of its base, size and seed, measured from the base, so a rock
 * cut by chunk borders comes out whole; only blocks inside the clip box are written.
 */
public final class RockFormation {

    /** Stones a boulder is made of, picked per block. */
    private static final BlockState[] BOULDER_STONES = {
            Blocks.STONE.defaultBlockState(),
            Blocks.ANDESITE.defaultBlockState(),
            Blocks.COBBLESTONE.defaultBlockState(),
            Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
    };

    /** Strata of a sea stack, picked per band of {@link #STRATUM_HEIGHT} blocks. */
    private static final BlockState[] STACK_STRATA = {
            Blocks.STONE.defaultBlockState(),
            Blocks.ANDESITE.defaultBlockState(),
            Blocks.TUFF.defaultBlockState(),
            Blocks.STONE.defaultBlockState(),
    };

    /** Extra lumps grown onto a boulder's main body. */
    private static final int BOULDER_LOBES = 2;
    /** A boulder is this much flatter than it is wide. */
    private static final double BOULDER_SQUASH = 0.7D;
    /** Share of a boulder's radius its surface may bulge in or out. */
    private static final double BOULDER_ROUGHNESS = 0.3D;

    /** Share of its radius a stack loses from foot to top. */
    private static final double STACK_TAPER = 0.45D;
    /** Layers below the base that a stack is sunk into the ground, with a flared foot. */
    private static final int STACK_FOOT = 2;
    /** Height of one band of stone in a stack. */
    private static final int STRATUM_HEIGHT = 3;
    /** Vertical cell size of the noise a stack's axis leans by. */
    private static final int STACK_LEAN_CELL = 8;

    private static final int SALT_LOBE_ANGLE = 7301;
    private static final int SALT_LOBE_DIST = 7302;
    private static final int SALT_LOBE_SIZE = 7303;
    private static final int SALT_LOBE_DROP = 7304;
    private static final int SALT_ROUGH = 7305;
    private static final int SALT_STONE = 7306;
    private static final int SALT_LAYER = 7307;
    private static final int SALT_LEAN_X = 7308;
    private static final int SALT_LEAN_Z = 7309;
    private static final int SALT_STRATUM = 7310;

    private RockFormation() {}

    /**
     * A boulder of roughly {@code radius} centred on {@code base}: a squashed main body with
     * {@link #BOULDER_LOBES} smaller lumps beside it and a rough surface. Centred on a block
     * just under the ground, it sits half buried.
     */
    public static void carveBoulder(WorldGenLevel level, BlockPos base, int radius, long seed, BoundingBox clip) {
        int r = Math.max(1, radius);
        // Body and lobes as {offsetX, offsetY, offsetZ, radius}, relative to the base.
        double[][] lobes = new double[BOULDER_LOBES + 1][];
        lobes[0] = new double[] {0.0D, 0.0D, 0.0D, r};
        for (int i = 1; i <= BOULDER_LOBES; i++) {
            double angle = IslandGrid.noise(seed, i, 0, SALT_LOBE_ANGLE) * 2.0D * Math.PI;
            double dist = r * (0.35D + 0.3D * IslandGrid.noise(seed, i, 0, SALT_LOBE_DIST));
            double size = r * (0.55D + 0.25D * IslandGrid.noise(seed, i, 0, SALT_LOBE_SIZE));
            double drop = -r * 0.25D * IslandGrid.noise(seed, i, 0, SALT_LOBE_DROP);
            lobes[i] = new double[] {Math.cos(angle) * dist, drop, Math.sin(angle) * dist, size};
        }

        int reach = (int) Math.ceil(r * (1.0D + BOULDER_ROUGHNESS) * 1.6D) + 1;
        int minX = Math.max(clip.minX(), base.getX() - reach);
        int maxX = Math.min(clip.maxX(), base.getX() + reach);
        int minY = Math.max(clip.minY(), base.getY() - reach);
        int maxY = Math.min(clip.maxY(), base.getY() + reach);
        int minZ = Math.max(clip.minZ(), base.getZ() - reach);
        int maxZ = Math.min(clip.maxZ(), base.getZ() + reach);

        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            int dx = x - base.getX();
            for (int z = minZ; z <= maxZ; z++) {
                int dz = z - base.getZ();
                for (int y = minY; y <= maxY; y++) {
                    int dy = y - base.getY();
                    double rough = 1.0D + (IslandGrid.noise(seed, dx, dz, SALT_ROUGH + dy * 31) * 2.0D - 1.0D)
                            * BOULDER_ROUGHNESS;
                    if (!insideAny(lobes, dx, dy, dz, rough)) continue;
                    mutable.set(x, y, z);
                    if (!clip.isInside(mutable)) continue;
                    float pick = IslandGrid.noise(seed, dx, dz, SALT_STONE + dy * 31);
                    level.setBlock(mutable, BOULDER_STONES[(int) (pick * BOULDER_STONES.length)], 2);
                }
            }
        }
    }

    private static boolean insideAny(double[][] lobes, int dx, int dy, int dz, double rough) {
        for (double[] lobe : lobes) {
            double ox = dx - lobe[0];
            double oy = (dy - lobe[1]) / BOULDER_SQUASH;
            double oz = dz - lobe[2];
            double limit = lobe[3] * rough;
            if (ox * ox + oy * oy + oz * oz <= limit * limit) {
                return true;
            }
        }
        return false;
    }

    /**
     * A sea stack rising {@code height} blocks from {@code base}: a banded column of
     * {@code radius} that tapers and leans a little as it climbs, its foot sunk
     * {@link #STACK_FOOT} blocks into the ground and flared by a block.
     */
    public static void carveStack(WorldGenLevel level, BlockPos base, int radius, int height, long seed,
                                  BoundingBox clip) {
        int r = Math.max(1, radius);
        int h = Math.max(1, height);
        // Widest a layer can reach: radius, noise and flare, plus the lean on both axes.
        int reach = 2 * r + 4;
        if (base.getX() + reach < clip.minX() || base.getX() - reach > clip.maxX()
                || base.getZ() + reach < clip.minZ() || base.getZ() - reach > clip.maxZ()) {
            return;
        }

        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int dy = -STACK_FOOT; dy < h; dy++) {
            int y = base.getY() + dy;
            if (y < clip.minY() || y > clip.maxY()) continue;

            double climb = Math.max(0, dy) / (double) h;
            double layerRadius = r * (1.0D - STACK_TAPER * climb)
                    + (IslandGrid.noise(seed, dy, 0, SALT_LAYER) - 0.5D) * 1.2D
                    + (dy < STACK_FOOT ? 1.0D : 0.0D);
            // The axis drifts smoothly with height, up to half the radius each way.
            double leanX = (IslandGrid.smoothNoise(seed, SALT_LEAN_X, dy, 0, STACK_LEAN_CELL) - 0.5D) * r;
            double leanZ = (IslandGrid.smoothNoise(seed, SALT_LEAN_Z, dy, 0, STACK_LEAN_CELL) - 0.5D) * r;
            float band = IslandGrid.noise(seed, Math.floorDiv(dy, STRATUM_HEIGHT), 0, SALT_STRATUM);
            BlockState stone = STACK_STRATA[(int) (band * STACK_STRATA.length)];

            int extent = (int) Math.ceil(layerRadius + Math.abs(leanX) + Math.abs(leanZ)) + 1;
            int minX = Math.max(clip.minX(), base.getX() - extent);
            int maxX = Math.min(clip.maxX(), base.getX() + extent);
            int minZ = Math.max(clip.minZ(), base.getZ() - extent);
            int maxZ = Math.min(clip.maxZ(), base.getZ() + extent);
            for (int x = minX; x <= maxX; x++) {
                double ox = x - base.getX() - leanX;
                for (int z = minZ; z <= maxZ; z++) {
                    double oz = z - base.getZ() - leanZ;
                    if (ox * ox + oz * oz > layerRadius * layerRadius) continue;
                    mutable.set(x, y, z);
                    if (!clip.isInside(mutable)) continue;
                    level.setBlock(mutable, stone, 2);
                }
            }
        }
    }
}
