package net.tallanor.dots.worldgen.structure;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.tallanor.dots.registry.DawnStructureRegistry;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Placement for the ivory tower: a random-spread placement aligned to the Chained Isles
 * grid ({@link IslandGrid#CHAINED_ISLES}), so a tower only generates on a core island
 * that carries one.
 *
 * <p>Only the chunk holding the core island's centre qualifies, giving at most one
 * structure start per cell.
 */
public class IvoryTowerPlacement extends RandomSpreadStructurePlacement {

    /**
     * placementCodec supplies only the five base fields. Spacing and separation are fixed by the
     * constructor, not serialized.
     */
    public static final MapCodec<IvoryTowerPlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> placementCodec(instance)
            .apply(instance, IvoryTowerPlacement::new));

    public IvoryTowerPlacement(
            Vec3i locateOffset,
            StructurePlacement.FrequencyReductionMethod frequencyReductionMethod,
            float frequency,
            int salt,
            Optional<StructurePlacement.ExclusionZone> exclusionZone) {
        // Spacing equals the island grid cell size and separation is 0, so each random-spread cell
        // coincides with one Chained Isles cell.
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone,
                IslandGrid.CHAINED_ISLES.cellSizeChunks(), 0, RandomSpreadType.LINEAR);
    }

    /** The core island a tower stands on, if the given chunk is the chunk that gets the tower. */
    public static IslandGrid.IslandInfo towerIslandInChunk(long seed, int chunkX, int chunkZ) {
        int cellSize = IslandGrid.CHAINED_ISLES.cellSizeChunks();
        // floorDiv keeps negative chunks in the right cell. With cell size 8, chunk -1 is in cell
        // -1, not 0.
        int cellX = Math.floorDiv(chunkX, cellSize);
        int cellZ = Math.floorDiv(chunkZ, cellSize);
        // A cell without a tower point never gets a tower.
        if (IslandGrid.towerPoint(cellX, cellZ, IslandGrid.CHAINED_ISLES) == null) return null;
        IslandGrid.IslandInfo info = IslandGrid.islandForCell(seed, cellX, cellZ);
        if (!IslandGrid.hasIvoryTower(seed, info)) return null; // tower-less island
        // ">> 4" turns block coordinates into chunk coordinates and floors negatives. Only the
        // chunk holding the island centre is accepted.
        return info.center().getX() >> 4 == chunkX && info.center().getZ() >> 4 == chunkZ
                ? info : null;
    }

    /** The chunk holding this cell's tower point, or the cell origin corner when there is none. */
    @Override
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int cellSize = IslandGrid.CHAINED_ISLES.cellSizeChunks();
        int cellX = Math.floorDiv(chunkX, cellSize);
        int cellZ = Math.floorDiv(chunkZ, cellSize);
        int[] point = IslandGrid.towerPoint(cellX, cellZ, IslandGrid.CHAINED_ISLES);
        // This fallback chunk is still rejected by isPlacementChunk when the cell has no tower.
        if (point == null) return new ChunkPos(cellX * cellSize, cellZ * cellSize);
        return new ChunkPos(point[0] >> 4, point[1] >> 4);
    }

    @Override
    protected boolean isPlacementChunk(
            ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Replaces the random-spread comparison against getPotentialStructureChunk. Here the
        // island-centre chunk, with its seed-based tower roll, decides.
        return towerIslandInChunk(state.getLevelSeed(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> type() {
        return DawnStructureRegistry.ISLAND_GRID_PLACEMENT_TYPE.get();
    }
}
