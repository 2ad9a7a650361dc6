package net.minecraft.world.level.levelgen.structure.templatesystem;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Stand-in for Minecraft's StructurePlaceSettings: how a template is turned, mirrored and clipped when placed. */
public class StructurePlaceSettings {
    /**
     * Only these four settings exist in this stub; Minecraft's class also holds processors, a
     * random source and entity and liquid options.
     */
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private BlockPos rotationPivot = BlockPos.ZERO;
    @Nullable
    private BoundingBox boundingBox;

    public StructurePlaceSettings setMirror(Mirror mirror) {
        this.mirror = mirror;
        return this;
    }

    public StructurePlaceSettings setRotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public StructurePlaceSettings setRotationPivot(BlockPos rotationPivot) {
        this.rotationPivot = rotationPivot;
        return this;
    }

    public StructurePlaceSettings setBoundingBox(@Nullable BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
        return this;
    }

    public Mirror getMirror() {
        return mirror;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public BlockPos getRotationPivot() {
        return rotationPivot;
    }

    @Nullable
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
