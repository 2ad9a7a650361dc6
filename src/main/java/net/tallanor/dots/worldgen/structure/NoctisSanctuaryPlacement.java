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
 * Places the Noctis Sanctuary from its own master layout rather than the
 * random-spread grid: every chunk resolves to the master chunk of the
 * nearest sanctuary, and only that sanctuary's placement tiles (see
 * {@link NoctisSanctuary#masterForTile}) are placement chunks.
 */
public class NoctisSanctuaryPlacement extends RandomSpreadStructurePlacement {
    public static final MapCodec<NoctisSanctuaryPlacement> CODEC = RecordCodecBuilder.mapCodec(instance ->
            placementCodec(instance)
            .apply(instance, NoctisSanctuaryPlacement::new));

    // Spacing handed to the random-spread base; chunk selection is overridden below.
    private static final int SPACING_CHUNKS = 256;

    public NoctisSanctuaryPlacement(Vec3i locateOffset,
                               StructurePlacement.FrequencyReductionMethod frequencyReductionMethod,
                               float frequency,
                               int salt,
                               Optional<StructurePlacement.ExclusionZone> exclusionZone) {
        // Spacing 256, separation 0 and linear spread only satisfy the base class. Chunk choice
        // comes from the two overrides below.
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone, SPACING_CHUNKS, 0, RandomSpreadType.LINEAR);
    }

    /**
     * The master chunk of the sanctuary nearest to {@code (chunkX, chunkZ)},
     * or the chunk itself if there is none.
     */
    @Override
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        // Every chunk resolves through the same 512-block tile cache, so all chunks near one
        // sanctuary share its master chunk.
        int[] centre = NoctisSanctuary.nearestCentre(chunkX * 16 + 8, chunkZ * 16 + 8);
        // The fallback chunk is never a placement chunk, because masterForTile also finds no
        // centre there.
        return centre == null ? new ChunkPos(chunkX, chunkZ) : new ChunkPos(centre[0] >> 4, centre[1] >> 4);
    }

    /** A chunk is a placement chunk if it is one of a master's placement tiles. */
    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return NoctisSanctuary.masterForTile(chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> type() {
        return DawnStructureRegistry.NOCTIS_SANCTUARY_PLACEMENT_TYPE.get();
    }
}
