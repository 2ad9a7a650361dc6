package net.minecraft.world.level;

/** Stand-in for Minecraft's WorldGenLevel: the level a feature is placed into. */
public interface WorldGenLevel extends LevelAccessor {
    long getSeed();
}
