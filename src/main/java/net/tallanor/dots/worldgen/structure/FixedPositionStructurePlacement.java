/*
 * Places a structure in one chunk named in data. The codec reads the standard placement settings
 * plus a chunk pair, and the placement test compares each candidate chunk with that pair alone,
 * ignoring the generator state.
 */
package net.tallanor.dots.worldgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.tallanor.dots.registry.DawnStructureRegistry;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Placement for a one-off structure: the chunk at {@code chunk_x}, {@code chunk_z} is its only
 * placement chunk (subject to the usual frequency and exclusion settings).
 */
public class FixedPositionStructurePlacement extends StructurePlacement {
    /**
     * The constructor's parameter order must match the codec's field order: the five shared fields
     * from placementCodec first, then chunk_x and chunk_z. The two getters let the codec encode
     * them back.
     */
    public static final MapCodec<FixedPositionStructurePlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> placementCodec(instance)
            .and(instance.group(
                    Codec.INT.fieldOf("chunk_x").forGetter(FixedPositionStructurePlacement::chunkX),
                    Codec.INT.fieldOf("chunk_z").forGetter(FixedPositionStructurePlacement::chunkZ)
            ))
            .apply(instance, FixedPositionStructurePlacement::new));

    private final int chunkX;
    private final int chunkZ;

    public FixedPositionStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod,
                                           float frequency, int salt, Optional<ExclusionZone> exclusionZone,
                                           int chunkX, int chunkZ) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public int chunkX() {
        return chunkX;
    }

    public int chunkZ() {
        return chunkZ;
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // These are chunk coordinates, not block coordinates: chunk_x 2 covers blocks 32 to 47. No
        // seed enters the test, so every world uses the same chunk.
        return chunkX == this.chunkX && chunkZ == this.chunkZ;
    }

    @Override
    public StructurePlacementType<?> type() {
        return DawnStructureRegistry.FIXED_POSITION_PLACEMENT_TYPE.get();
    }
}
