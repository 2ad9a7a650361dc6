package net.minecraft.world.level;

import net.minecraft.world.level.biome.Biome;

/** Stand-in for Minecraft's ColorResolver: picks a tint colour from the biome at a position. */
@FunctionalInterface
public interface ColorResolver {
    int getColor(Biome biome, double x, double z);
}
