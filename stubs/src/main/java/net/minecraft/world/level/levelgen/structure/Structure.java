package net.minecraft.world.level.levelgen.structure;

/** Stand-in for Minecraft's Structure: a kind of generated structure, identified by its type. */
public abstract class Structure {
    public abstract StructureType<?> type();
}
