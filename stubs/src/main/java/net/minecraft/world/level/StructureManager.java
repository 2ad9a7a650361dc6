package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Stand-in for Minecraft's StructureManager: finds the structure starts held by a level's chunks. */
public class StructureManager {
    private final Level level;

    public StructureManager(Level level) {
        this.level = level;
    }

    // The game follows the chunk's structure references; the stand-in looks through the starts of its loaded chunks.
    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (LevelChunk chunk : level.chunks.values()) {
            StructureStart start = chunk.getAllStarts().get(structure);
            if (start != null && start.isValid() && start.getBoundingBox().isInside(pos)) {
                for (StructurePiece piece : start.getPieces()) {
                    if (piece.getBoundingBox().isInside(pos)) {
                        return start;
                    }
                }
            }
        }
        return StructureStart.INVALID_START;
    }
}
