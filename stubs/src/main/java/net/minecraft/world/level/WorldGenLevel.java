package net.minecraft.world.level;

/** Stand-in for Minecraft's WorldGenLevel: the level a feature or structure piece is placed into. */
public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
