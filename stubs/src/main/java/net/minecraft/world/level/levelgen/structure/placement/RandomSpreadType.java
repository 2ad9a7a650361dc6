package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

/** Stand-in for Minecraft's RandomSpreadType: how a random-spread placement picks the offset inside its cell. */
public enum RandomSpreadType implements StringRepresentable {
    LINEAR("linear"),
    TRIANGULAR("triangular");

    public static final Codec<RandomSpreadType> CODEC = StringRepresentable.fromEnum(RandomSpreadType::values);

    private final String id;

    RandomSpreadType(String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public int evaluate(RandomSource random, int limit) {
        return switch (this) {
            case LINEAR -> random.nextInt(limit);
            case TRIANGULAR -> (random.nextInt(limit) + random.nextInt(limit)) / 2;
        };
    }
}
