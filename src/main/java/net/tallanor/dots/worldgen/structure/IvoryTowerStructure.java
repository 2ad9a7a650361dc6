/*
 * Builds the ivory tower's generation stub: IvoryTowerPlacement decides whether this chunk holds a
 * tower island, islands not deep inside the biome are rejected, and one unrotated, unmirrored
 * template piece is placed at IvoryTower.originFor, so it lines up with the island carving in
 * IvoryTower.
 */
package net.tallanor.dots.worldgen.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.tallanor.dots.registry.DawnStructureRegistry;
import net.tallanor.dots.worldgen.feature.ChainedIsleFeature;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Places the ivory tower template on the core island of its Chained Isle cell.
 *
 * <p>Placement lives in {@link IvoryTowerPlacement}; a start is only produced when the
 * island lies deep inside the biome.
 */
public class IvoryTowerStructure extends Structure {

    public static final MapCodec<IvoryTowerStructure> CODEC =
            simpleCodec(IvoryTowerStructure::new);

    public IvoryTowerStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();
        IslandGrid.IslandInfo info =
                IvoryTowerPlacement.towerIslandInChunk(context.seed(), chunk.x, chunk.z);
        // Null covers three cases: the cell has no tower point, the island has no tower, or this
        // is not the chunk holding the island centre.
        if (info == null) return Optional.empty();
        if (!ChainedIsleFeature.isDeepInBiome(context.biomeSource(),
                context.randomState().sampler(), info.center(), info.radius())) {
            return Optional.empty();
        }

        StructureTemplate template = context.structureTemplateManager()
                .getOrCreate(IvoryTower.TEMPLATE_ID);
        // For a template 31 wide, origin X is the centre X minus 15, and origin Y is the centre Y
        // minus 10 (one above, minus 11 basement layers).
        BlockPos origin = IvoryTower.originFor(info.center(), template.getSize());
        // With no rotation or mirror, this pivot leaves every block where it is.
        BlockPos pivot = new BlockPos(
                template.getSize().getX() / 2, 0, template.getSize().getZ() / 2);
        return Optional.of(new GenerationStub(origin, builder -> builder.addPiece(
                new LargeTemplatePiece(context.structureTemplateManager(),
                        IvoryTower.TEMPLATE_ID, origin, Rotation.NONE, Mirror.NONE, pivot))));
    }

    @Override
    public StructureType<?> type() {
        return DawnStructureRegistry.IVORY_TOWER_TYPE.get();
    }
}
