/*
 * Decides where one large template structure goes in a chunk: a random template, rotation and
 * mirror are drawn, the template is centred on the chunk's middle, and ground height is sampled at
 * points on its footprint through GroundHeightSampler.findLowestGroundY. Generation is refused
 * when that finds no height, when the template would pass the build height, or, with a positive
 * biome margin, when the footprint nears a biome outside the structure's set. Otherwise one
 * LargeTemplatePiece is placed at that height lowered by embedDepth. Subclasses tune the search by
 * overriding avoidWater, biomeEdgeMargin, embedDepth and allowFullySubmerged.
 */
package net.tallanor.dots.worldgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public abstract class LargeTemplateStructure extends Structure {

    /**
     * Footprints wider than this along X or Z get extra edge sample points.
     */
    private static final int DENSE_SAMPLING_THRESHOLD = 64;
    /**
     * Spacing in blocks between the extra edge samples.
     */
    private static final int SAMPLE_SPACING = 32;

    /**
     * Called with the generation random; returns the template to place.
     */
    private final Function<RandomSource, ResourceLocation> templateSelector;

    protected LargeTemplateStructure(StructureSettings settings, Function<RandomSource, ResourceLocation> templateSelector) {
        super(settings);
        this.templateSelector = templateSelector;
    }

    protected boolean avoidWater() {
        return true;
    }

    /**
     * Zero turns the biome edge check off; a positive value widens the checked area beyond the
     * footprint.
     */
    protected int biomeEdgeMargin() {
        return 0;
    }

    /**
     * Number of blocks the piece is lowered below the sampled ground height.
     */
    protected int embedDepth() {
        return 0;
    }

    protected boolean allowFullySubmerged() {
        return false;
    }

    // Checks the centre, edges and corners of the box (widened by the margin) for foreign biomes
    private boolean nearBiomeEdge(GenerationContext context, BoundingBox box, int y) {
        // Example: box X 0 to 99 with margin 16 gives centre 50 and reach 99/2 + 16 = 65, so X
        // samples fall at -15, 50 and 115.
        int margin = biomeEdgeMargin();
        int cx = box.getCenter().getX();
        int cz = box.getCenter().getZ();
        int reachX = (box.maxX() - box.minX()) / 2 + margin;
        int reachZ = (box.maxZ() - box.minZ()) / 2 + margin;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int x = cx + dx * reachX;
                int z = cz + dz * reachZ;
                // Coordinates are shifted right by 2 because noise biomes are stored per 4-block
                // cell.
                Holder<Biome> biome = context.biomeSource().getNoiseBiome(
                        x >> 2, y >> 2, z >> 2, context.randomState().sampler());
                // One sample outside the structure's biome set is enough to reject.
                if (!biomes().contains(biome)) return true;
            }
        }
        return false;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        RandomSource random = context.random();
        // The draw order of template, rotation and mirror fixes the result for a given seed;
        // reordering changes each chunk's layout.
        ResourceLocation location = templateSelector.apply(random);
        StructureTemplate template = context.structureTemplateManager().getOrCreate(location);

        Rotation rotation = Util.getRandom(Rotation.values(), random);
        Mirror mirror = random.nextBoolean() ? Mirror.NONE : Mirror.FRONT_BACK;

        // LargeTemplatePiece's tag constructor rebuilds this same centre pivot on reload, so the
        // two formulas must stay in step.
        BlockPos rotationPivot = new BlockPos(template.getSize().getX() / 2, 0, template.getSize().getZ() / 2);

        // Shift the template so that its centre lands on the middle of the chunk
        BlockPos chunkOrigin = context.chunkPos().getWorldPosition();
        BoundingBox cornerBox = template.getBoundingBox(chunkOrigin, rotation, rotationPivot, mirror);
        // Example: chunk origin X 32 and a 21-wide template give a corner box 32 to 52 with centre
        // 42; anchor X is 32 + 8 - 42 + 32 = 30, so the box spans 30 to 50 and centres on 40,
        // block 8 of the chunk.
        BlockPos anchor = chunkOrigin.offset(
                8 - cornerBox.getCenter().getX() + chunkOrigin.getX(),
                0,
                8 - cornerBox.getCenter().getZ() + chunkOrigin.getZ()
        );

        BoundingBox box = template.getBoundingBox(anchor, rotation, rotationPivot, mirror);

        OptionalInt minGroundY = GroundHeightSampler.findLowestGroundY(
                context.chunkGenerator(), context.heightAccessor(), context.randomState(),
                samplePoints(box), avoidWater(), allowFullySubmerged());
        if (minGroundY.isEmpty()) return Optional.empty();

        int groundY = minGroundY.getAsInt();
        // Only the template height is checked against the build limit; embedDepth is not
        // subtracted here.
        if (groundY + template.getSize().getY() > context.heightAccessor().getMaxBuildHeight()) {
            return Optional.empty();
        }
        // Biomes are sampled at the ground height.
        if (biomeEdgeMargin() > 0 && nearBiomeEdge(context, box, groundY)) {
            return Optional.empty();
        }

        BlockPos genPos = new BlockPos(anchor.getX(), groundY - embedDepth(), anchor.getZ());
        return Optional.of(new GenerationStub(genPos, builder -> builder.addPiece(
                new LargeTemplatePiece(context.structureTemplateManager(), location, genPos, rotation, mirror, rotationPivot))));
    }

    // Corners and centre, plus points along the edges for large boxes
    private static int[][] samplePoints(BoundingBox box) {
        BlockPos center = box.getCenter();
        List<int[]> points = new ArrayList<>(List.of(
                new int[]{box.minX(), box.minZ()},
                new int[]{box.maxX(), box.minZ()},
                new int[]{box.minX(), box.maxZ()},
                new int[]{box.maxX(), box.maxZ()},
                new int[]{center.getX(), center.getZ()}));
        int sizeX = box.maxX() - box.minX();
        int sizeZ = box.maxZ() - box.minZ();
        // Both edge loops run once either span passes the threshold. Example: X span 0 to 99 adds
        // X 32, 64 and 96 on both Z edges, six more points.
        if (sizeX > DENSE_SAMPLING_THRESHOLD || sizeZ > DENSE_SAMPLING_THRESHOLD) {
            for (int x = box.minX() + SAMPLE_SPACING; x < box.maxX(); x += SAMPLE_SPACING) {
                points.add(new int[]{x, box.minZ()});
                points.add(new int[]{x, box.maxZ()});
            }
            for (int z = box.minZ() + SAMPLE_SPACING; z < box.maxZ(); z += SAMPLE_SPACING) {
                points.add(new int[]{box.minX(), z});
                points.add(new int[]{box.maxX(), z});
            }
        }
        return points.toArray(new int[0][]);
    }
}
