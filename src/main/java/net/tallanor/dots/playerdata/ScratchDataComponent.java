/*
 * Wraps one owned CompoundTag that callers edit directly through getTag. load merges the stored
 * tag into it and save merges it into the output, so either can add or overwrite keys but never
 * remove them.
 */
package net.tallanor.dots.playerdata;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/**
 * A player-scoped persistent scratch pad holding arbitrary tag data.
 */
public class ScratchDataComponent implements PlayerDataComponent {

    private final CompoundTag data = new CompoundTag();

    public CompoundTag getTag(){
        return data;
    }

    @Override
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        data.merge(tag);
    }

    @Override
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.merge(data);
    }
}
