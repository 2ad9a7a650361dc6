package net.tallanor.dots.worldgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Tile math for large structures: slot rules and layout geometry. Everything derives
 * from the world seed and the placement's master chunk.
 *
 * <p>Placement: tile masters are random-spread master chunks; a tile chunk belongs to a
 * master when its offset from it is a multiple of the tile width on both axes.
 *
 * <p>Layout: one {@link #geometry} (master + rotation + mirror + anchor) positions every
 * piece ({@link TiledTemplateStructure}).
 */
public final class LargeStructureLayout {

    /** Default tile width in chunks. */
    public static final int TILE_CHUNKS = 12;

    /**
     * Caps the sample grid: the step is at least extent / 32, giving at most 32 grid points per
     * axis plus the rim point.
     */
    private static final int MAX_GRID_POINTS_PER_AXIS = 32;

    /**
     * Floor on the sample step. Extent 400 gives step max(32, 13) = 32 and 14 samples per axis.
     * Extent 2000 gives step 63 and 33 samples.
     */
    private static final int MIN_SAMPLE_SPACING = 32;

    /**
     * Bound on cached entries. The whole map is cleared when it is reached; no single entry is
     * evicted.
     */
    private static final int CACHE_LIMIT = 64;

    private static final Map<Key, Resolved> CACHE = new ConcurrentHashMap<>();

    private LargeStructureLayout() {}

    /**
     * The layout orientation for one placement, derived from the world seed and the
     * master alone.
     */
    public record Geometry(
            ChunkPos master,
            Rotation rotation,
            Mirror mirror,
            BlockPos pivot,
            BlockPos anchor,
            BoundingBox footprint) {}

    /** Per-structure generation data shared by every tile piece of one placement. */
    public record Resolved(boolean biomeValid, OptionalInt uniformY) {}

    /**
     * The generator enters the key by identity hash, so the key holds no reference to it. The
     * source is compared with equals.
     */
    private record Key(long seed, int masterX, int masterZ, Object source, boolean uniform, boolean avoidWater, int generator) {}

    /**
     * The random-spread masters of the surrounding 3x3 cells whose chunk offset from the
     * given chunk is a multiple of the tile width on both axes.
     */
    public static List<ChunkPos> alignedMasters(
            long seed,
            int chunkX,
            int chunkZ,
            int spacing,
            int separation,
            int salt) {
        return alignedMasters(seed, chunkX, chunkZ, spacing, separation, salt, TILE_CHUNKS);
    }

    public static List<ChunkPos> alignedMasters(
            long seed,
            int chunkX,
            int chunkZ,
            int spacing,
            int separation,
            int salt,
            int tileChunks) {
        RandomSpreadStructurePlacement spread =
                new RandomSpreadStructurePlacement(
                        spacing, separation, RandomSpreadType.LINEAR, salt);
        // floorDiv maps negative chunks into the right random-spread cell.
        int cellX = Math.floorDiv(chunkX, spacing);
        int cellZ = Math.floorDiv(chunkZ, spacing);
        List<ChunkPos> masters = new ArrayList<>(2);
        // The 3x3 neighbourhood is searched because a master in a neighbouring cell can still own
        // tiles over this chunk.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ChunkPos master = spread.getPotentialStructureChunk(
                        seed, (cellX + dx) * spacing, (cellZ + dz) * spacing);
                // floorMod stays non-negative. With chunkX 5, master x -7 and tile width 12, 12
                // mod 12 = 0, so they are aligned.
                if (Math.floorMod(chunkX - master.x, tileChunks) == 0
                        && Math.floorMod(chunkZ - master.z, tileChunks) == 0) {
                    masters.add(master);
                }
            }
        }
        return masters;
    }

    /** Bounding box of a template placed at {@code pos} with the given transform. */
    public static BoundingBox boxFor(
            Vec3i size, BlockPos pos, Rotation rotation, Mirror mirror, BlockPos pivot) {
        // After rotation or mirroring the transformed corners may swap; fromCorners orders them
        // into min and max.
        BlockPos min = StructureTemplate.transform(BlockPos.ZERO, mirror, rotation, pivot)
                .offset(pos);
        BlockPos max = StructureTemplate.transform(
                        new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1),
                        mirror,
                        rotation,
                        pivot)
                .offset(pos);
        return BoundingBox.fromCorners(min, max);
    }

    /**
     * Geometry whose horizontal footprint lands centered in the master chunk: anchor =
     * master chunk corner + (8,0,8) - footprint center. Rotation and mirror are rolled
     * from the seed, master and salt.
     */
    public static Geometry geometry(Vec3i size, ChunkPos master, long seed, int salt) {
        // The zero seed is overwritten by setLargeFeatureWithSalt, so the rolls depend only on
        // seed, master and salt.
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureWithSalt(seed, master.x, master.z, salt);
        // Rotation is drawn before the mirror flag. Reordering the draws changes every layout in
        // existing worlds.
        Rotation rotation = Util.getRandom(Rotation.values(), random);
        // Only NONE or FRONT_BACK is ever chosen.
        Mirror mirror = random.nextBoolean() ? Mirror.NONE : Mirror.FRONT_BACK;
        BlockPos pivot = new BlockPos(size.getX() / 2, 0, size.getZ() / 2);
        BlockPos center = boxFor(size, BlockPos.ZERO, rotation, mirror, pivot).getCenter();
        // Example: master chunk (3, -2) and unplaced footprint centre (10, y, 5) give anchor (46,
        // 0, -29). The footprint then centres on block (56, -24), the middle of that chunk.
        BlockPos anchor = new BlockPos(
                master.x * 16 + 8 - center.getX(), 0, master.z * 16 + 8 - center.getZ());
        return new Geometry(
                master, rotation, mirror, pivot, anchor, boxFor(size, anchor, rotation, mirror, pivot));
    }

    /** The 12x12 chunk tile around a tile-grid center chunk. */
    public static BoundingBox tileBox(ChunkPos tileChunk, LevelHeightAccessor height) {
        return tileBox(tileChunk, height, TILE_CHUNKS);
    }

    public static BoundingBox tileBox(ChunkPos tileChunk, LevelHeightAccessor height, int tileChunks) {
        // Integer half: 12 gives chunks x-6 to x+5, 192 blocks. An odd width loses one chunk.
        int half = tileChunks / 2;
        return new BoundingBox(
                (tileChunk.x - half) * 16,
                height.getMinBuildHeight(),
                (tileChunk.z - half) * 16,
                (tileChunk.x + half) * 16 - 1,
                height.getMaxBuildHeight(),
                (tileChunk.z + half) * 16 - 1);
    }

    /** Intersection of two boxes (caller checks they intersect). */
    public static BoundingBox intersection(BoundingBox a, BoundingBox b) {
        // If the boxes do not intersect, min exceeds max on some axis; callers must check first.
        return new BoundingBox(
                Math.max(a.minX(), b.minX()),
                Math.max(a.minY(), b.minY()),
                Math.max(a.minZ(), b.minZ()),
                Math.min(a.maxX(), b.maxX()),
                Math.min(a.maxY(), b.maxY()),
                Math.min(a.maxZ(), b.maxZ()));
    }

    /**
     * The biome gate and (optionally) the flat-mode footprint Y - sampled once per
     * structure on the full footprint, cached on every input of both computations.
     */
    public static Resolved resolve(
            Structure.GenerationContext context,
            Object source,
            Geometry geometry,
            boolean uniform,
            boolean avoidWater) {
        Key key = new Key(
                context.seed(),
                geometry.master().x,
                geometry.master().z,
                source,
                uniform,
                avoidWater,
                System.identityHashCode(context.chunkGenerator()));
        // Clearing only costs recomputation, since every entry is derived from its key alone.
        if (CACHE.size() >= CACHE_LIMIT) CACHE.clear();
        return CACHE.computeIfAbsent(key, k -> {
            BoundingBox footprint = geometry.footprint();
            BlockPos center = footprint.getCenter();
            // The biome gate samples a single point: the footprint centre at world-surface height.
            int surfaceY = context.chunkGenerator().getBaseHeight(
                    center.getX(),
                    center.getZ(),
                    Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(),
                    context.randomState());
            // QuartPos.fromBlock converts to 4-block biome coordinates.
            boolean biomeValid = context.validBiome().test(context.biomeSource().getNoiseBiome(
                    QuartPos.fromBlock(center.getX()),
                    QuartPos.fromBlock(surfaceY),
                    QuartPos.fromBlock(center.getZ()),
                    context.randomState().sampler()));

            OptionalInt uniformY = OptionalInt.empty();
            // uniformY stays empty when the biome fails or flat mode is off, so no ground sampling
            // is done then.
            if (biomeValid && uniform) {
                int extent = Math.max(footprint.getXSpan(), footprint.getZSpan());
                int step = Math.max(MIN_SAMPLE_SPACING,
                        Math.ceilDiv(extent, MAX_GRID_POINTS_PER_AXIS));
                uniformY = lowestGround(
                        context,
                        footprint.minX(),
                        footprint.minZ(),
                        footprint.maxX(),
                        footprint.maxZ(),
                        step,
                        avoidWater);
            }
            return new Resolved(biomeValid, uniformY);
        });
    }

    /** Lowest ground Y across an (x,z) rectangle sampled on a coarse grid + its rim. */
    public static OptionalInt lowestGround(
            Structure.GenerationContext context,
            int minX,
            int minZ,
            int maxX,
            int maxZ,
            int step,
            boolean avoidWater) {
        // Each axis always ends on its max, so the far rim is sampled even when the step
        // overshoots it.
        List<Integer> xs = axis(minX, maxX, step);
        List<Integer> zs = axis(minZ, maxZ, step);
        int[][] points = new int[xs.size() * zs.size()][];
        int i = 0;
        for (int x : xs) {
            for (int z : zs) points[i++] = new int[] {x, z};
        }
        return GroundHeightSampler.findLowestGroundY(
                context.chunkGenerator(),
                context.heightAccessor(),
                context.randomState(),
                points, avoidWater);
    }

    private static List<Integer> axis(int min, int max, int step) {
        List<Integer> values = new ArrayList<>();
        // Strict "<" keeps max from being added twice. When min >= max, the axis is just {max}.
        for (int v = min; v < max; v += step) values.add(v);
        values.add(max);
        return values;
    }

    /**
     * The pieces of one tile: piece positions derive from the shared geometry (the
     * {@link #partOrigin} contract), so every tile places the same pieces in the same spots.
     *
     * @param baseY the Y the pieces are laid at.
     */
    public static List<LargeTemplatePiece> piecesFor(
            StructureTemplateManager templates,
            List<TiledTemplateStructure.Part> parts,
            Geometry geometry,
            int baseY,
            BoundingBox clip) {
        return piecesFor(templates, parts, geometry, baseY, clip, false, false);
    }

    /**
     * @param fillKeel passed on to each {@link LargeTemplatePiece}.
     * @param spawnBedOccupants passed on to each {@link LargeTemplatePiece}.
     */
    public static List<LargeTemplatePiece> piecesFor(
            StructureTemplateManager templates,
            List<TiledTemplateStructure.Part> parts,
            Geometry geometry,
            int baseY,
            BoundingBox clip,
            boolean fillKeel,
            boolean spawnBedOccupants) {
        // Only the anchor's x/z are used; the Y comes from baseY.
        BlockPos base = new BlockPos(geometry.anchor().getX(), baseY, geometry.anchor().getZ());
        List<LargeTemplatePiece> pieces = new ArrayList<>();
        for (TiledTemplateStructure.Part part : parts) {
            BlockPos partPivot = new BlockPos(
                    part.size().getX() / 2, 0, part.size().getZ() / 2);
            BlockPos pos = partOrigin(geometry, base, part);
            BoundingBox box = boxFor(
                    part.size(), pos, geometry.rotation(), geometry.mirror(), partPivot);
            // Pieces outside clip are skipped. Positions still come from the shared geometry, so
            // adjacent tiles agree.
            if (!box.intersects(clip)) continue;
            pieces.add(new LargeTemplatePiece(
                    templates,
                    part.template(),
                    pos,
                    geometry.rotation(),
                    geometry.mirror(),
                    partPivot,
                    clip,
                    fillKeel,
                    spawnBedOccupants));
        }
        return pieces;
    }

    /**
     * Where a piece's min corner lies in world coordinates: the part's offset is rotated
     * around the layout pivot, then corrected by the part's own rotated pivot so the piece
     * can be placed with its pivot at its centre.
     */
    public static BlockPos partOrigin(
            Geometry geometry, BlockPos base, TiledTemplateStructure.Part part) {
        BlockPos pivot = geometry.pivot();
        BlockPos partPivot = new BlockPos(part.size().getX() / 2, 0, part.size().getZ() / 2);
        BlockPos offset = new BlockPos(part.offset());
        BlockPos shifted = StructureTemplate.transform(
                offset.subtract(pivot), geometry.mirror(), geometry.rotation(), BlockPos.ZERO);
        BlockPos pivotShift = StructureTemplate.transform(
                partPivot, geometry.mirror(), geometry.rotation(), BlockPos.ZERO);
        // With no rotation or mirror this reduces to base + offset. Otherwise the part's rotated
        // pivot shift keeps its min corner where the rotated layout puts it.
        return base.offset(shifted).offset(pivot).offset(pivotShift).subtract(partPivot);
    }

    /**
     * The geometry of the first aligned master whose footprint touches this tile, if any.
     */
    public static Optional<Geometry> findGeometry(
            Structure.GenerationContext context,
            Vec3i size,
            int spacing,
            int separation,
            int salt,
            int tileChunks) {
        ChunkPos tileChunk = context.chunkPos();
        BoundingBox tile = tileBox(tileChunk, context.heightAccessor(), tileChunks);
        for (ChunkPos master : alignedMasters(
                context.seed(),
                tileChunk.x,
                tileChunk.z,
                spacing,
                separation,
                salt,
                tileChunks)) {
            Geometry geometry = geometry(size, master, context.seed(), salt);
            // The first aligned master whose footprint touches this tile wins; any later matches
            // are ignored.
            if (geometry.footprint().intersects(tile)) {
                return Optional.of(geometry);
            }
        }
        return Optional.empty();
    }
}
