package net.minecraft.world.entity;

import net.minecraft.tags.FluidTags;

/** Stand-in for Minecraft's SpawnPlacementTypes: spawn in water, in lava, on the ground, or anywhere. */
public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, entityType) -> true;
    SpawnPlacementType IN_LAVA = (level, pos, entityType) -> entityType != null && level.getFluidState(pos).is(FluidTags.LAVA);
    SpawnPlacementType IN_WATER = (level, pos, entityType) -> entityType != null && level.getFluidState(pos).is(FluidTags.WATER);
    SpawnPlacementType ON_GROUND = (level, pos, entityType) -> entityType != null
            && !level.getBlockState(pos.below()).isAir() && level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir();
}
