package net.tallanor.dots.worldgen.structure;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.tallanor.dots.registry.DawnStructureRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The Noctis Sanctuary: a tiled template floating over the Chained Isles with its floor at
 * {@link NoctisSanctuary#BASE_Y}. Each sanctuary's layout is fixed by {@link NoctisSanctuary}
 * rather than the random-spread grid: a placement tile (see {@link NoctisSanctuary#masterForTile})
 * places the parts of its master's layout that fall inside it, with a stone keel under the floor
 * and villagers in the beds. The geometry is rolled exactly as {@link NoctisSanctuary} rolls it,
 * so the chain anchor it computes lies on the built sanctuary.
 */
public class NoctisSanctuaryStructure extends TiledTemplateStructure {
    public static final MapCodec<NoctisSanctuaryStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(settingsCodec(instance),
                    TiledTemplateStructure.Config.CODEC.forGetter(TiledTemplateStructure::config))
            .apply(instance, NoctisSanctuaryStructure::new));

    /** The salt {@link NoctisSanctuary} rolls the sanctuary's rotation and mirror with. */
    private static final int LAYOUT_SALT = 1313817428;

    private static final Vec3i SIZE = new Vec3i(NoctisSanctuary.SIZE_X, NoctisSanctuary.SIZE_Y, NoctisSanctuary.SIZE_Z);

    public NoctisSanctuaryStructure(StructureSettings settings, Config config) {
        super(settings, config);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos tile = context.chunkPos();
        ChunkPos master = NoctisSanctuary.masterForTile(tile.x, tile.z);
        if (master == null) {
            return Optional.empty();
        }
        if (NoctisSanctuary.BASE_Y + SIZE.getY() > context.heightAccessor().getMaxBuildHeight()) {
            return Optional.empty();
        }

        LargeStructureLayout.Geometry geometry = LargeStructureLayout.geometry(SIZE, master, context.seed(), LAYOUT_SALT);
        BoundingBox tileBox = LargeStructureLayout.tileBox(tile, context.heightAccessor());
        if (!geometry.footprint().intersects(tileBox)) {
            return Optional.empty();
        }
        // The whole sanctuary stands or falls on the biome at its centre.
        if (!LargeStructureLayout.resolve(context, config(), geometry, false, false).biomeValid()) {
            return Optional.empty();
        }

        List<LargeTemplatePiece> pieces = LargeStructureLayout.piecesFor(context.structureTemplateManager(),
                config().parts(), geometry, NoctisSanctuary.BASE_Y, tileBox, true, true);
        if (pieces.isEmpty()) {
            return Optional.empty();
        }
        BlockPos stubPos = new BlockPos(tile.getMiddleBlockX(), NoctisSanctuary.BASE_Y, tile.getMiddleBlockZ());
        return Optional.of(new GenerationStub(stubPos, builder -> pieces.forEach(builder::addPiece)));
    }

    @Override
    public StructureType<?> type() {
        return DawnStructureRegistry.NOCTIS_SANCTUARY_TYPE.get();
    }
}
