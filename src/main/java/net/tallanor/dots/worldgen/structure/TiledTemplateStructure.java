/*
 * Places a large structure assembled from several template parts, and each generation start builds
 * only the slice that falls inside its own tile of chunks. findGenerationPoint asks
 * LargeStructureLayout for the layout geometry and for a resolved biome check. It then builds
 * pieces in one of two ways: at one shared anchor height, or with a separate ground height for
 * each cellSize square of the footprint. Every piece is clipped to the tile box. All pieces of a
 * start receive the same landmark position. That position comes from the configured landmark
 * mapped through the layout's mirror and rotation, or from the footprint center when no landmark
 * is configured.
 */
package net.tallanor.dots.worldgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public abstract class TiledTemplateStructure extends Structure {
    /**
     * UNIFORM_MIN anchors the whole structure at one height from resolve, and PER_CELL anchors
     * each footprint cell at its own lowest ground; the serialized names are the strings accepted
     * for y_mode.
     */
    public enum YMode implements StringRepresentable {
        UNIFORM_MIN("uniform_min"),
        PER_CELL("per_cell");

        public static final Codec<YMode> CODEC = StringRepresentable.fromEnum(YMode::values);

        private final String name;

        YMode(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }
    }

    /**
     * Offset and size are in the structure's pre-rotation local frame; landmarkWorld uses them as
     * a half-open X/Z range to find the part that holds the landmark.
     */
    public record Part(ResourceLocation template, Vec3i offset, Vec3i size) {
        public static final Codec<Part> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("template").forGetter(Part::template),
                Vec3i.CODEC.fieldOf("offset").forGetter(Part::offset),
                Vec3i.CODEC.fieldOf("size").forGetter(Part::size)
        ).apply(instance, Part::new));
    }

    /**
     * Decoding supplies defaults: y_mode UNIFORM_MIN, cell_size 64 (range 16 to 4096) and
     * tile_chunks 12 (range 4 to 64); spacing, separation and salt have no range check.
     */
    public record Config(Vec3i size, List<Part> parts, YMode yMode, int cellSize, int spacing, int separation, int salt,
                         Optional<Vec3i> landmark, int tileChunks) {
        /**
         * flatXmap runs validate on both decode and encode, so a config with an empty parts list
         * fails in either direction.
         */
        public static final MapCodec<Config> CODEC = RecordCodecBuilder.<Config>mapCodec(instance -> instance.group(
                Vec3i.CODEC.fieldOf("size").forGetter(Config::size),
                Part.CODEC.listOf().fieldOf("parts").forGetter(Config::parts),
                YMode.CODEC.optionalFieldOf("y_mode", YMode.UNIFORM_MIN).forGetter(Config::yMode),
                Codec.intRange(16, 4096).optionalFieldOf("cell_size", 64).forGetter(Config::cellSize),
                Codec.INT.fieldOf("spacing").forGetter(Config::spacing),
                Codec.INT.fieldOf("separation").forGetter(Config::separation),
                Codec.INT.fieldOf("salt").forGetter(Config::salt),
                Vec3i.CODEC.optionalFieldOf("landmark").forGetter(Config::landmark),
                Codec.intRange(4, 64).optionalFieldOf("tile_chunks", 12).forGetter(Config::tileChunks)
        ).apply(instance, Config::new)).flatXmap(Config::validate, Config::validate);

        private static DataResult<Config> validate(Config config) {
            if (config.parts.isEmpty()) {
                return DataResult.error(() -> "Tiled structure needs at least one part");
            }
            return DataResult.success(config);
        }
    }

    /**
     * Passed as the sampling argument to lowestGround for every cell in PER_CELL mode.
     */
    private static final int CELL_SAMPLE_SPACING = 16;

    private final Config config;

    protected TiledTemplateStructure(StructureSettings settings, Config config) {
        super(settings);
        this.config = config;
    }

    public Config config() {
        return config;
    }

    /**
     * Subclasses can override this; the value is passed to both resolve and lowestGround.
     */
    protected boolean avoidWater() {
        return true;
    }

    /**
     * Returns findGenerationPoint directly instead of applying the base class's biome filter at
     * the stub position, so the only biome test is resolved.biomeValid().
     */
    @Override
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return this.findGenerationPoint(context);
    }

    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        Optional<LargeStructureLayout.Geometry> geometry = LargeStructureLayout.findGeometry(context, this.config.size(), this.config.spacing(), this.config.separation(), this.config.salt(), this.config.tileChunks());
        if (geometry.isEmpty()) {
            return Optional.empty();
        }

        LargeStructureLayout.Geometry layout = geometry.get();
        // The same flag is passed to resolve, which supplies resolved.uniformY() for the uniform
        // branch.
        boolean uniformY = this.config.yMode() == YMode.UNIFORM_MIN;
        LargeStructureLayout.Resolved resolved = LargeStructureLayout.resolve(context, this.config, layout, uniformY, this.avoidWater());
        if (!resolved.biomeValid()) {
            return Optional.empty();
        }

        // Pieces are clipped to this tile, so each start produces only its own part of a structure
        // larger than one chunk.
        BoundingBox tile = LargeStructureLayout.tileBox(context.chunkPos(), context.heightAccessor(), this.config.tileChunks());
        List<LargeTemplatePiece> pieces = uniformY
                ? this.uniformPieces(context, layout, resolved.uniformY(), tile)
                : this.cellPieces(context, layout, tile);
        // An empty list means no usable height was found, either for the shared anchor or for
        // every cell, so this chunk gets no start.
        if (pieces.isEmpty()) {
            return Optional.empty();
        }

        ChunkPos tileChunk = context.chunkPos();
        BlockPos stubPos = new BlockPos(tileChunk.getMiddleBlockX(), pieces.get(0).getBoundingBox().minY(), tileChunk.getMiddleBlockZ());
        BlockPos center = layout.footprint().getCenter();
        // In PER_CELL mode the first piece comes from the lowest-index cell that produced pieces,
        // so the landmark height follows that cell's ground.
        int landmarkY = pieces.get(0).getBoundingBox().minY();
        BlockPos landmark = this.landmarkWorld(layout, landmarkY)
                .orElseGet(() -> new BlockPos(center.getX(), landmarkY, center.getZ()));
        pieces.forEach(piece -> piece.setLandmark(landmark));
        return Optional.of(new GenerationStub(stubPos, builder -> pieces.forEach(builder::addPiece)));
    }

    /**
     * Returns no pieces if resolve found no height, or if the full structure height would exceed
     * the build limit at that height.
     */
    private List<LargeTemplatePiece> uniformPieces(GenerationContext context, LargeStructureLayout.Geometry layout, OptionalInt globalY, BoundingBox tile) {
        if (globalY.isEmpty() || !this.fitsHeight(context, globalY.getAsInt())) {
            return List.of();
        }
        return this.piecesFor(context, layout, globalY.getAsInt(), tile);
    }

    /**
     * Cells are counted from the footprint's min corner, and only cells overlapping the tile are
     * visited. Example: footprint minX 100, maxX 400, cellSize 64, tile X 160..351 gives firstI =
     * floorDiv(60,64) = 0 and lastI = floorDiv(251,64) = 3.
     */
    private List<LargeTemplatePiece> cellPieces(GenerationContext context, LargeStructureLayout.Geometry layout, BoundingBox tile) {
        BoundingBox footprint = layout.footprint();
        int cellSize = this.config.cellSize();
        int firstI = Math.floorDiv(Math.max(tile.minX(), footprint.minX()) - footprint.minX(), cellSize);
        int lastI = Math.floorDiv(Math.min(tile.maxX(), footprint.maxX()) - footprint.minX(), cellSize);
        int firstJ = Math.floorDiv(Math.max(tile.minZ(), footprint.minZ()) - footprint.minZ(), cellSize);
        int lastJ = Math.floorDiv(Math.min(tile.maxZ(), footprint.maxZ()) - footprint.minZ(), cellSize);

        List<LargeTemplatePiece> all = new ArrayList<>();
        for (int i = firstI; i <= lastI; i++) {
            for (int j = firstJ; j <= lastJ; j++) {
                int minX = footprint.minX() + i * cellSize;
                int minZ = footprint.minZ() + j * cellSize;
                // The last row or column of cells is clamped to the footprint edge, so it can be
                // narrower than cellSize.
                int maxX = Math.min(minX + cellSize - 1, footprint.maxX());
                int maxZ = Math.min(minZ + cellSize - 1, footprint.maxZ());

                // A cell with no ground result, or one too high to fit, is skipped, so it leaves a
                // gap in the structure.
                OptionalInt y = LargeStructureLayout.lowestGround(context, minX, minZ, maxX, maxZ, CELL_SAMPLE_SPACING, this.avoidWater());
                if (y.isEmpty() || !this.fitsHeight(context, y.getAsInt())) {
                    continue;
                }
                // The cell spans the tile's whole Y range; intersecting it with the tile keeps
                // this cell's pieces inside both.
                BoundingBox cell = new BoundingBox(minX, tile.minY(), minZ, maxX, tile.maxY(), maxZ);
                all.addAll(this.piecesFor(context, layout, y.getAsInt(), LargeStructureLayout.intersection(cell, tile)));
            }
        }
        return all;
    }

    private List<LargeTemplatePiece> piecesFor(GenerationContext context, LargeStructureLayout.Geometry layout, int anchorY, BoundingBox clip) {
        return LargeStructureLayout.piecesFor(context.structureTemplateManager(), this.config.parts(), layout, anchorY, clip);
    }

    /**
     * Uses the first part whose X/Z range contains the landmark. Its offset inside that part is
     * mirrored and rotated about the part's X/Z midpoint and then added to the part's origin. The
     * configured Y is ignored and replaced by anchorY. Example: a part of size 10 by 6 gives pivot
     * (5,0,3). If no part contains the landmark, the result is empty.
     */
    private Optional<BlockPos> landmarkWorld(LargeStructureLayout.Geometry layout, int anchorY) {
        if (this.config.landmark().isEmpty()) {
            return Optional.empty();
        }
        BlockPos localLandmark = new BlockPos(this.config.landmark().get());
        for (Part part : this.config.parts()) {
            BlockPos partOffset = new BlockPos(part.offset());
            BlockPos partSize = new BlockPos(part.size());
            if (localLandmark.getX() >= partOffset.getX() && localLandmark.getX() < partOffset.getX() + partSize.getX()
                    && localLandmark.getZ() >= partOffset.getZ() && localLandmark.getZ() < partOffset.getZ() + partSize.getZ()) {
                BlockPos pivot = new BlockPos(partSize.getX() / 2, 0, partSize.getZ() / 2);
                BlockPos shiftedAnchor = new BlockPos(layout.anchor().getX(), 0, layout.anchor().getZ());
                BlockPos rotated = StructureTemplate.transform(new BlockPos(localLandmark.getX() - partOffset.getX(), 0, localLandmark.getZ() - partOffset.getZ()), layout.mirror(), layout.rotation(), pivot);
                BlockPos worldXZ = rotated.offset(LargeStructureLayout.partOrigin(layout, shiftedAnchor, part));
                return Optional.of(new BlockPos(worldXZ.getX(), anchorY, worldXZ.getZ()));
            }
        }
        return Optional.empty();
    }

    /**
     * Example: with a max build height of 320 and a structure height of 64, anchors up to 256
     * pass.
     */
    private boolean fitsHeight(GenerationContext context, int anchorY) {
        return anchorY + this.config.size().getY() <= context.heightAccessor().getMaxBuildHeight();
    }

}
