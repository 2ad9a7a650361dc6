package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's StructurePlacementType: the registered codec of a structure placement class. */
public interface StructurePlacementType<SP extends StructurePlacement> {
    MapCodec<SP> codec();
}
