package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's StructureType: the registered codec of a structure class. */
public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
