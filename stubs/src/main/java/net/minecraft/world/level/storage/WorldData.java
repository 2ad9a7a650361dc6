package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

/** Stand-in for Minecraft's WorldData: the saved settings of a world (here its difficulty). */
public interface WorldData {
    Difficulty getDifficulty();

    void setDifficulty(Difficulty difficulty);
}
