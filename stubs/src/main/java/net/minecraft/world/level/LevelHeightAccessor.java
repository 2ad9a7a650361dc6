package net.minecraft.world.level;

/** Stand-in for Minecraft's LevelHeightAccessor: the vertical extent of a level or chunk and its section indexing. */
public interface LevelHeightAccessor {
    int getHeight();

    int getMinBuildHeight();

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    default int getSectionsCount() {
        return getMaxSection() - getMinSection();
    }

    default int getMinSection() {
        return getMinBuildHeight() >> 4;
    }

    default int getMaxSection() {
        return ((getMaxBuildHeight() - 1) >> 4) + 1;
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    default int getSectionIndex(int y) {
        return (y >> 4) - getMinSection();
    }

    default int getSectionYFromSectionIndex(int index) {
        return index + getMinSection();
    }
}
