package net.minecraft.world.level.levelgen.structure;

import javax.annotation.Nullable;

/** Stand-in for Minecraft's StructureStart: one generated instance of a structure and the box its pieces fill. */
public final class StructureStart {
    private final Structure structure;
    @Nullable
    private final BoundingBox boundingBox;

    public StructureStart(Structure structure, @Nullable BoundingBox boundingBox) {
        this.structure = structure;
        this.boundingBox = boundingBox;
    }

    public boolean isValid() {
        return boundingBox != null;
    }

    public Structure getStructure() {
        return structure;
    }

    public BoundingBox getBoundingBox() {
        if (boundingBox == null) {
            throw new IllegalStateException("Unable to calculate boundingbox without pieces");
        }
        return boundingBox;
    }
}
