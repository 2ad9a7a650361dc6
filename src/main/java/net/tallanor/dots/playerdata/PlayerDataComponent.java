/*
 * Contract for player data that writes itself into a CompoundTag and restores itself from one.
 */
package net.tallanor.dots.playerdata;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface PlayerDataComponent {
    void save(CompoundTag tag, HolderLookup.Provider registries);

    void load(CompoundTag tag, HolderLookup.Provider registries);
}
