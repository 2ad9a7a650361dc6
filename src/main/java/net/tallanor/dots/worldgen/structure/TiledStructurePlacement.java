/*
 * Extends RandomSpreadStructurePlacement with a radius field and a fixed LINEAR spread type.
 * Spacing, separation and radius are decoded from data, and combinations that validate forbids are
 * rejected. isPlacementChunk replaces the single-chunk spread test: it asks LargeStructureLayout
 * for the aligned master chunks near the given chunk. It accepts the chunk when it lies inside the
 * (2 * radius + 1)-chunk square around one of them.
 */
package net.tallanor.dots.worldgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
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
 * Placement for large structures spanning multiple chunks. A chunk is a start chunk only when it
 * lies within {@link #radius()} chunks of a spread (master) chunk.
 */
public class TiledStructurePlacement extends RandomSpreadStructurePlacement {
    /**
     * Ranges are spacing 1 to 4096, separation 0 to 4096 and radius 1 to 4096; flatXmap runs
     * validate when decoding and when encoding, so a bad combination fails in both directions.
     */
    public static final MapCodec<TiledStructurePlacement> CODEC = RecordCodecBuilder.<TiledStructurePlacement>mapCodec(instance -> placementCodec(instance)
            .and(instance.group(
                    Codec.intRange(1, 4096).fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
                    Codec.intRange(0, 4096).fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
                    Codec.intRange(1, 4096).fieldOf("radius").forGetter(TiledStructurePlacement::radius)
            ))
            .apply(instance, TiledStructurePlacement::new))
            .flatXmap(TiledStructurePlacement::validate, TiledStructurePlacement::validate);

    private final int radius;

    public TiledStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod,
                                   float frequency, int salt, Optional<ExclusionZone> exclusionZone,
                                   int spacing, int separation, int radius) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone, spacing, separation,
                RandomSpreadType.LINEAR);
        this.radius = radius;
    }

    private static DataResult<TiledStructurePlacement> validate(TiledStructurePlacement placement) {
        // Spacing must be strictly more than twice the radius: with radius 3, spacing 6 fails and
        // spacing 7 passes.
        if (placement.spacing() <= placement.radius * 2) {
            return DataResult.error(() -> "Tiled structure spacing must exceed twice the radius");
        }
        // The random spread offset range is spacing minus separation, which this keeps at one
        // chunk or more.
        if (placement.separation() >= placement.spacing()) {
            return DataResult.error(() -> "Tiled structure separation must be below spacing");
        }
        return DataResult.success(placement);
    }

    public int radius() {
        return radius;
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        for (ChunkPos master : LargeStructureLayout.alignedMasters(state.getLevelSeed(), chunkX, chunkZ,
                this.spacing(), this.separation(), this.salt())) {
            // A square test on chunk distance: with radius 2 and master (10, 10), chunk (12, 8) is
            // accepted and chunk (13, 10) is not.
            if (Math.abs(chunkX - master.x) <= this.radius && Math.abs(chunkZ - master.z) <= this.radius) {
                return true;
            }
        }
        return false;
    }

    @Override
    public StructurePlacementType<?> type() {
        return DawnStructureRegistry.TILED_PLACEMENT_TYPE.get();
    }
}
