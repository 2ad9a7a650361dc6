package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft's LevelLightEngine: the light propagation of a level; the stand-in propagates no light. */
public class LevelLightEngine {
    public void checkBlock(BlockPos pos) {
    }
}
