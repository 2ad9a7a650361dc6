package net.tallanor.dots.worldgen.biome;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.tallanor.dots.Config;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.tallanor.dots.worldgen.structure.IslandGrid;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * The Dream Realm's biome source ({@code dots:realm}): the world is cut into large regions, each
 * holding one of the three Dream Realm biomes. Region centres sit on a jittered grid of
 * {@link #REGION_SPAN} blocks, scaled by {@link Config#dreamRealmBiomeSizeMultiplier}; a column
 * belongs to the nearest centre, measured after a smooth warp so the borders wander. Biomes do
 * not change with height.
 *
 * <p>A biome source is not told the world seed, so the layout is seeded from what the climate
 * sampler gives at a few fixed points: every sampler of one world yields the same layout. The
 * layout last activated (see {@link #activate}; a biome lookup activates too) answers
 * {@link #activeChainedCentersIn}, which the island grid and the Noctis sanctuaries read without a
 * sampler at hand.
 */
public class RegionBiomeSource extends BiomeSource {

    public static final MapCodec<RegionBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            RegistryOps.retrieveElement(DreamRealmBiomeKeys.FORGOTTEN_SHORE),
            RegistryOps.retrieveElement(DreamRealmBiomeKeys.CHAINED_ISLES),
            RegistryOps.retrieveElement(DreamRealmBiomeKeys.STORM_SEA)
    ).apply(instance, instance.stable(RegionBiomeSource::new)));

    /** Grid spacing of region centres at a size multiplier of 1, in blocks. */
    private static final int REGION_SPAN = 3072;
    /** Smallest spacing any multiplier may give. */
    private static final int MIN_REGION_SPAN = 256;
    /** How far a centre may wander from its grid cell's middle, as a fraction of the spacing. */
    private static final double JITTER = 0.3D;
    /** Largest border warp, as a fraction of the spacing; kept well under the closest centre gap. */
    private static final double WARP = 0.1D;
    /** Cell size of the warp noise, in blocks. */
    private static final int WARP_CELL = 384;

    private static final int SALT_CENTRE_X = 4101;
    private static final int SALT_CENTRE_Z = 4102;
    private static final int SALT_BIOME = 4103;
    private static final int SALT_WARP_X = 4104;
    private static final int SALT_WARP_Z = 4105;

    /** Climate sample points (quart coordinates) the layout seed is read from. */
    private static final int[][] SEED_SAMPLES = {{0, 0, 0}, {4099, 0, -2053}, {-7919, 0, 6151}, {1543, 0, 9973}};

    /** One world's layout: its seed and its region spacing. */
    private record Layout(long seed, int span) {}

    /** The layout most recently activated. */
    private static volatile Layout active;

    private final Holder<Biome> forgottenShore;
    private final Holder<Biome> chainedIsles;
    private final Holder<Biome> stormSea;

    /** This source's layout, read from the first sampler it sees. */
    private volatile Layout layout;

    public RegionBiomeSource(Holder<Biome> forgottenShore, Holder<Biome> chainedIsles, Holder<Biome> stormSea) {
        this.forgottenShore = forgottenShore;
        this.chainedIsles = chainedIsles;
        this.stormSea = stormSea;
        // A source is decoded as its world loads: the previous world's layout no longer applies.
        active = null;
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return Stream.of(forgottenShore, chainedIsles, stormSea);
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        Layout current = layoutFor(sampler);
        int blockX = QuartPos.toBlock(x);
        int blockZ = QuartPos.toBlock(z);
        double warp = current.span() * WARP;
        double warpedX = blockX + (IslandGrid.smoothNoise(current.seed(), SALT_WARP_X, blockX, blockZ, WARP_CELL) * 2.0D - 1.0D) * warp;
        double warpedZ = blockZ + (IslandGrid.smoothNoise(current.seed(), SALT_WARP_Z, blockX, blockZ, WARP_CELL) * 2.0D - 1.0D) * warp;

        int cellX = (int) Math.floor(warpedX / current.span());
        int cellZ = (int) Math.floor(warpedZ / current.span());
        int bestX = cellX;
        int bestZ = cellZ;
        double bestDistSq = Double.MAX_VALUE;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int[] centre = centre(current, cellX + dx, cellZ + dz);
                double ox = warpedX - centre[0];
                double oz = warpedZ - centre[1];
                double distSq = ox * ox + oz * oz;
                if (distSq < bestDistSq) {
                    bestDistSq = distSq;
                    bestX = cellX + dx;
                    bestZ = cellZ + dz;
                }
            }
        }
        return switch (regionBiome(current, bestX, bestZ)) {
            case 0 -> forgottenShore;
            case 1 -> chainedIsles;
            default -> stormSea;
        };
    }

    /**
     * Makes {@code biomeSource}'s layout the active one, if it is a region biome source. A change
     * of layout clears the island grid's memoised tables, which depend on it.
     */
    public static void activate(BiomeSource biomeSource, Climate.Sampler sampler) {
        if (biomeSource instanceof RegionBiomeSource region) {
            region.layoutFor(sampler);
        }
    }

    /**
     * Block {@code [x, z]} centres of the chained-isles regions of the active layout lying in
     * {@code (minX, minZ)-(maxX, maxZ)}, in grid order; empty while no layout is active.
     */
    public static List<int[]> activeChainedCentersIn(int minX, int minZ, int maxX, int maxZ) {
        Layout current = active;
        List<int[]> centres = new ArrayList<>();
        if (current == null) {
            return centres;
        }
        int span = current.span();
        for (int cellX = Math.floorDiv(minX, span) - 1; cellX <= Math.floorDiv(maxX, span) + 1; cellX++) {
            for (int cellZ = Math.floorDiv(minZ, span) - 1; cellZ <= Math.floorDiv(maxZ, span) + 1; cellZ++) {
                int[] centre = centre(current, cellX, cellZ);
                if (centre[0] < minX || centre[0] > maxX || centre[1] < minZ || centre[1] > maxZ) {
                    continue;
                }
                if (regionBiome(current, cellX, cellZ) == 1) {
                    centres.add(centre);
                }
            }
        }
        return centres;
    }

    /** This source's layout (read from {@code sampler} the first time), made the active one. */
    private Layout layoutFor(Climate.Sampler sampler) {
        Layout current = layout;
        if (current == null) {
            synchronized (this) {
                if (layout == null) {
                    layout = new Layout(layoutSeed(sampler), regionSpan());
                }
                current = layout;
            }
        }
        Layout previous = active;
        if (previous != current) {
            active = current;
            if (!current.equals(previous)) {
                IslandGrid.clearCaches();
            }
        }
        return current;
    }

    private static int regionSpan() {
        return Math.max(MIN_REGION_SPAN, (int) Math.round(REGION_SPAN * Config.dreamRealmBiomeSizeMultiplier));
    }

    /** A seed mixed from the climate at {@link #SEED_SAMPLES}. */
    private static long layoutSeed(Climate.Sampler sampler) {
        long seed = 0x2545F4914F6CDD1DL;
        for (int[] point : SEED_SAMPLES) {
            Climate.TargetPoint target = sampler.sample(point[0], point[1], point[2]);
            seed = mix(seed ^ target.temperature());
            seed = mix(seed ^ target.humidity());
            seed = mix(seed ^ target.continentalness());
            seed = mix(seed ^ target.weirdness());
        }
        return seed;
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** Block {@code [x, z]} of the centre of region cell {@code (cellX, cellZ)}. */
    private static int[] centre(Layout layout, int cellX, int cellZ) {
        int span = layout.span();
        double wanderX = (IslandGrid.noise(layout.seed(), cellX, cellZ, SALT_CENTRE_X) * 2.0D - 1.0D) * JITTER * span;
        double wanderZ = (IslandGrid.noise(layout.seed(), cellX, cellZ, SALT_CENTRE_Z) * 2.0D - 1.0D) * JITTER * span;
        return new int[] {
                (int) Math.round((long) cellX * span + span / 2.0D + wanderX),
                (int) Math.round((long) cellZ * span + span / 2.0D + wanderZ)};
    }

    /** The region's biome: 0 forgotten shore, 1 chained isles, 2 storm sea, equally likely. */
    private static int regionBiome(Layout layout, int cellX, int cellZ) {
        return Math.min(2, (int) (IslandGrid.noise(layout.seed(), cellX, cellZ, SALT_BIOME) * 3.0F));
    }
}
