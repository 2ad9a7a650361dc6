package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

/** Stand-in for Minecraft's Feature: a piece of world decoration that places itself into a WorldGenLevel. */
public abstract class Feature<FC> {
    public Feature(Codec<FC> codec) {
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);
}
