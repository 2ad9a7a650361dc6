/*
 * Persists, per server level, the positions of soul devouring trees and a set of corrupted border
 * positions packed as longs. The static get fetches or creates the single instance through the
 * level's data storage, using load for saved data, and save writes the same two keys back.
 * recordLocation skips a position already stored, otherwise appends it, marks the data dirty and
 * queues SoulDevouringTreeCorruption.processLoadedChunksAround on the server. addBorder marks the
 * data dirty only when the long was not yet present, so repeated calls cost no extra save.
 */
package net.tallanor.dots.worldgen.structure;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class SoulDevouringTreeSavedData extends SavedData {
    private static final String ID = "dots_soul_devouring_tree";

    /**
     * Copy-on-write, so the unmodifiable view handed out by getLocations can be iterated while
     * recordLocation appends, since each add swaps in a new backing array instead of changing the
     * one being read.
     */
    private final List<BlockPos> locations = new CopyOnWriteArrayList<>();
    private final LongOpenHashSet corruptedBorder = new LongOpenHashSet();

    public static SoulDevouringTreeSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new Factory<>(SoulDevouringTreeSavedData::new, SoulDevouringTreeSavedData::load), ID);
    }

    public static List<BlockPos> getLocations(ServerLevel level) {
        return Collections.unmodifiableList(get(level).locations);
    }

    public static boolean recordLocation(ServerLevel level, BlockPos pos) {
        SoulDevouringTreeSavedData data = get(level);
        // A mutable caller position could move after being stored and break the contains check, so
        // an immutable copy is both compared and kept.
        BlockPos immutable = pos.immutable();
        if (data.locations.contains(immutable)) {
            return false;
        }
        data.locations.add(immutable);
        data.setDirty();
        // The corruption pass is queued as a later server task rather than run inside this call;
        // the method itself returns true only on a position's first record.
        level.getServer().execute(() -> SoulDevouringTreeCorruption.processLoadedChunksAround(level, immutable));
        return true;
    }

    public boolean hasBorder(long pos) {
        return corruptedBorder.contains(pos);
    }

    public boolean addBorder(long pos) {
        boolean added = corruptedBorder.add(pos);
        if (added) {
            setDirty();
        }
        return added;
    }

    private static SoulDevouringTreeSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SoulDevouringTreeSavedData data = new SoulDevouringTreeSavedData();
        ListTag list = tag.getList("Locations", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            data.locations.add(new BlockPos(entry.getInt("X"), entry.getInt("Y"), entry.getInt("Z")));
        }
        // Keys come from the packed long array written by save; an absent key gives an empty array
        // and so an empty set.
        data.corruptedBorder.addAll(new LongOpenHashSet(tag.getLongArray("CorruptedBorder")));
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (BlockPos pos : locations) {
            CompoundTag entry = new CompoundTag();
            entry.putInt("X", pos.getX());
            entry.putInt("Y", pos.getY());
            entry.putInt("Z", pos.getZ());
            list.add(entry);
        }
        tag.put("Locations", list);
        tag.putLongArray("CorruptedBorder", corruptedBorder.toLongArray());
        return tag;
    }
}
