package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

/** Stand-in for Minecraft's StructurePlacement: where in the chunk grid a structure set may start, with its shared codec fields. */
public abstract class StructurePlacement {
    private static final Codec<Float> FREQUENCY_CODEC = Codec.FLOAT.comapFlatMap(
            f -> f >= 0.0F && f <= 1.0F ? DataResult.success(f) : DataResult.error(() -> "Value " + f + " outside of range [0.0:1.0]"),
            f -> f);

    private final Vec3i locateOffset;
    private final FrequencyReductionMethod frequencyReductionMethod;
    private final float frequency;
    private final int salt;
    private final Optional<ExclusionZone> exclusionZone;

    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency,
            int salt, Optional<ExclusionZone> exclusionZone) {
        this.locateOffset = locateOffset;
        this.frequencyReductionMethod = frequencyReductionMethod;
        this.frequency = frequency;
        this.salt = salt;
        this.exclusionZone = exclusionZone;
    }

    protected static <S extends StructurePlacement> Products.P5<RecordCodecBuilder.Mu<S>, Vec3i, FrequencyReductionMethod, Float, Integer, Optional<ExclusionZone>> placementCodec(
            RecordCodecBuilder.Instance<S> instance) {
        return instance.group(
                Vec3i.CODEC.optionalFieldOf("locate_offset", Vec3i.ZERO).forGetter(StructurePlacement::locateOffset),
                FrequencyReductionMethod.CODEC.optionalFieldOf("frequency_reduction_method", FrequencyReductionMethod.DEFAULT)
                        .forGetter(StructurePlacement::frequencyReductionMethod),
                FREQUENCY_CODEC.optionalFieldOf("frequency", 1.0F).forGetter(StructurePlacement::frequency),
                Codec.intRange(0, Integer.MAX_VALUE).fieldOf("salt").forGetter(StructurePlacement::salt),
                ExclusionZone.CODEC.optionalFieldOf("exclusion_zone").forGetter(StructurePlacement::exclusionZone));
    }

    protected Vec3i locateOffset() {
        return locateOffset;
    }

    protected FrequencyReductionMethod frequencyReductionMethod() {
        return frequencyReductionMethod;
    }

    protected float frequency() {
        return frequency;
    }

    protected int salt() {
        return salt;
    }

    protected Optional<ExclusionZone> exclusionZone() {
        return exclusionZone;
    }

    // A placement chunk, kept at the frequency by the default reduction (the game seeds it salt first); exclusion zones are not checked.
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        if (!isPlacementChunk(state, chunkX, chunkZ)) {
            return false;
        }
        if (frequency >= 1.0F) {
            return true;
        }
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureWithSalt(state.getLevelSeed(), salt, chunkX, chunkZ);
        return random.nextFloat() < frequency;
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    public abstract StructurePlacementType<?> type();

    /**
     * Only "default" is defined here, so the codec rejects the game's other methods (legacy_type_1
     * to legacy_type_3) with an unknown-method error.
     */
    public enum FrequencyReductionMethod {
        DEFAULT("default");

        static final Codec<FrequencyReductionMethod> CODEC = Codec.STRING.comapFlatMap(name -> {
            for (FrequencyReductionMethod method : values()) {
                if (method.name.equals(name)) {
                    return DataResult.success(method);
                }
            }
            return DataResult.error(() -> "Unknown frequency reduction method: " + name);
        }, method -> method.name);

        private final String name;

        FrequencyReductionMethod(String name) {
            this.name = name;
        }
    }

    // The game names the other structure set by holder; the stand-in keeps its id.
    public record ExclusionZone(ResourceLocation otherSet, int chunkCount) {
        static final Codec<ExclusionZone> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("other_set").forGetter(ExclusionZone::otherSet),
                Codec.intRange(1, 16).fieldOf("chunk_count").forGetter(ExclusionZone::chunkCount)
        ).apply(instance, ExclusionZone::new));
    }
}
