/*
 * Stores Nightmare site bookkeeping as SavedData on the level passed in, so it persists with that
 * level's save. freeSites is a first-in, first-out queue of released site positions, holding at
 * most 16 and never the same position twice when added through releaseSite. nextSlot is a counter
 * that only goes up as slots are allocated. Each static helper fetches or creates the data through
 * get, and every change marks it dirty so it is saved.
 */
package net.tallanor.dots.nightmare;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World data holding a bounded pool of released Nightmare sites for reuse and a
 * counter for allocating new site slots.
 */
public class NightmareSiteSavedData extends SavedData {

    private static final String ID = "dots_nightmare_sites";
    /**
     * Any release that arrives while this many sites are already pooled is dropped.
     */
    private static final int MAX_POOLED_SITES = 16;

    private final Deque<BlockPos> freeSites = new ArrayDeque<>();
    private int nextSlot = 0;

    public static NightmareSiteSavedData get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(NightmareSiteSavedData::new, NightmareSiteSavedData::load),
                ID);
    }

    /**
     * The oldest released site is handed out first. An empty pool returns null and does not mark
     * the data dirty.
     */
    public static BlockPos takeFreeSite(ServerLevel overworld) {
        NightmareSiteSavedData data = get(overworld);
        BlockPos site = data.freeSites.poll();
        if (site != null) {
            data.setDirty();
        }
        return site;
    }

    public static void releaseSite(ServerLevel overworld, BlockPos siteTarget) {
        if (siteTarget == null) return;
        NightmareSiteSavedData data = get(overworld);
        // Storing an immutable copy keeps a later change to the caller's position from altering
        // the pooled entry.
        BlockPos immutable = siteTarget.immutable();
        // contains compares positions by value, so releasing the same position twice leaves a
        // single entry.
        if (data.freeSites.contains(immutable)) return; // idempotent against double-release
        if (data.freeSites.size() >= MAX_POOLED_SITES) return;
        data.freeSites.addLast(immutable);
        data.setDirty();
    }

    /** Number of sites currently waiting in the free pool. */
    public static int pooledCount(ServerLevel overworld) {
        return get(overworld).freeSites.size();
    }

    /** Returns the next unused slot index and advances the counter. */
    public static int allocateSlot(ServerLevel overworld) {
        NightmareSiteSavedData data = get(overworld);
        // The post-increment returns the old value, so the first call returns 0, the next returns
        // 1, and so on.
        int slot = data.nextSlot++;
        data.setDirty();
        return slot;
    }

    private static NightmareSiteSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        NightmareSiteSavedData data = new NightmareSiteSavedData();
        ListTag list = tag.getList("FreeSites", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            data.freeSites.addLast(new BlockPos(entry.getInt("X"), entry.getInt("Y"), entry.getInt("Z")));
        }
        // A save without NextSlot reads as 0, so allocation starts again from slot 0.
        data.nextSlot = tag.getInt("NextSlot");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (BlockPos pos : freeSites) {
            CompoundTag entry = new CompoundTag();
            entry.putInt("X", pos.getX());
            entry.putInt("Y", pos.getY());
            entry.putInt("Z", pos.getZ());
            list.add(entry);
        }
        tag.put("FreeSites", list);
        tag.putInt("NextSlot", nextSlot);
        return tag;
    }
}
