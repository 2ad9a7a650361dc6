package net.tallanor.dots.worldgen.structure.edit;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.worldgen.structure.LargeTemplatePiece;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Resolves the placed state of a {@link LargeTemplatePiece}: its rotation, mirror, pivot, origin (see
 * {@link LargeTemplatePiece#getRotation()} / {@code getMirror()} / {@code getTemplatePosition()}) and converts between world
 * coordinates and a part's pre-rotation local frame.
 *
 * <p>The forward transform is {@link StructureTemplate#transform(BlockPos, Mirror, Rotation, BlockPos)} with the piece's
 * mirror/rotation/pivot, offset by its template position; the inverse is built from the same function.
 */
public final class PartCoordinateResolver {
    private PartCoordinateResolver() {}

    /**
     * Finds the structure start of {@code structureId} that has a piece at {@code pos}, or {@code null}.
     */
    public static StructureStart findStructureStart(ServerLevel level, BlockPos pos, ResourceLocation structureId) {
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        Structure structure = registry.get(structureId);
        if (structure == null) {
            return null;
        }
        StructureStart start = level.structureManager().getStructureWithPieceAt(pos, structure);
        // A start that is not valid means no matching piece at pos, and is reported as null.
        return start.isValid() ? start : null;
    }

    /** The {@link LargeTemplatePiece}s of {@code start} whose full box intersects {@code selection}. */
    public static List<LargeTemplatePiece> piecesOverlapping(StructureStart start, BoundingBox selection) {
        List<LargeTemplatePiece> result = new ArrayList<>();
        for (StructurePiece piece : start.getPieces()) {
            // Pieces of any other type are ignored. The match uses fullBoundingBox.
            if (piece instanceof LargeTemplatePiece large && large.fullBoundingBox().intersects(selection)) {
                result.add(large);
            }
        }
        return result;
    }

    /**
     * 180° is its own inverse; the two 90° turns swap.
     */
    public static Rotation inverse(Rotation rotation) {
        return switch (rotation) {
            case NONE -> Rotation.NONE;
            case CLOCKWISE_90 -> Rotation.COUNTERCLOCKWISE_90;
            case CLOCKWISE_180 -> Rotation.CLOCKWISE_180;
            case COUNTERCLOCKWISE_90 -> Rotation.CLOCKWISE_90;
        };
    }

    /** World block position → the part's pre-rotation local position (template coordinates, matching the .nbt on disk). */
    public static BlockPos worldToLocal(BlockPos world, LargeTemplatePiece piece) {
        // Undoes the forward transform in reverse order: translation, then rotation, then mirror.
        // All steps use the same pivot. Mirror is its own inverse, so applying it again undoes it.
        BlockPos rel = world.subtract(piece.getTemplatePosition());
        BlockPos unrotated = StructureTemplate.transform(rel, Mirror.NONE, inverse(piece.getRotation()), piece.getPivot());
        return StructureTemplate.transform(unrotated, piece.getMirror(), Rotation.NONE, piece.getPivot());
    }

    /** A part-local (template coordinate) position → world. Exact inverse of {@link #worldToLocal}. */
    public static BlockPos localToWorld(BlockPos local, LargeTemplatePiece piece) {
        // Forward order: mirror, then rotate about the pivot, then translate.
        return StructureTemplate.transform(local, piece.getMirror(), piece.getRotation(), piece.getPivot())
                .offset(piece.getTemplatePosition());
    }

    /** A placed world block state → the equivalent state in the part's pre-transform local frame (for capture). */
    public static BlockState worldToLocalState(BlockState state, LargeTemplatePiece piece) {
        // Same order as worldToLocal: undo the rotation first, then reapply the mirror.
        return state.rotate(inverse(piece.getRotation())).mirror(piece.getMirror());
    }

    /**
     * The part-local axis-aligned box covering a world-space box. Mirror/rotation map a box's corners to corners, so the local
     * min/max may swap per axis; {@link BoundingBox#fromCorners} normalizes.
     */
    public static BoundingBox worldToLocalBox(BoundingBox worldBox, LargeTemplatePiece piece) {
        // Only two opposite corners are mapped; after mirror or rotation they may no longer be min
        // and max.
        BlockPos min = worldToLocal(new BlockPos(worldBox.minX(), worldBox.minY(), worldBox.minZ()), piece);
        BlockPos max = worldToLocal(new BlockPos(worldBox.maxX(), worldBox.maxY(), worldBox.maxZ()), piece);
        return BoundingBox.fromCorners(min, max);
    }
}
