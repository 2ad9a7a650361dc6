package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft's RandomState: the seeded noise state a chunk generator samples terrain with. */
public final class RandomState {
}
