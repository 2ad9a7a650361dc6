/*
 * Keeps a growing list of performance records and a one-shot stash of a player's inventory, held
 * as a raw ListTag, together with curio stacks recorded by slot id and index. stashInventory fills
 * the stash and raises hasStash. takeStashedInventory and takeStashedCurios each hand back their
 * part and empty it, but only takeStashedInventory lowers the flag. save and load cover all of
 * this, converting records through NightmarePerformanceRecord's own NBT methods.
 */
package net.tallanor.dots.playerdata;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.nightmare.NightmarePerformanceRecord;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class NightmareProgressComponent implements PlayerDataComponent {
    /**
     * A stack paired with the curio slot id and index it is stored against.
     */
    public record StashedCurioStack(String slotId, int index, ItemStack stack) {}

    private final List<NightmarePerformanceRecord> performanceHistory = new ArrayList<>();
    private boolean hasStash = false;
    private ListTag stashedInventory = new ListTag();
    private final List<StashedCurioStack> stashedCurios = new ArrayList<>();

    public List<NightmarePerformanceRecord> getPerformanceHistory() {
        return performanceHistory;
    }

    public void addPerformanceRecord(NightmarePerformanceRecord record) {
        performanceHistory.add(record);
    }

    public boolean hasStashedInventory() {
        return hasStash;
    }

    public void stashInventory(ListTag inventoryTag, List<StashedCurioStack> curios) {
        this.hasStash = true;
        // Stores the given ListTag itself, while the curios are copied into the owned list, so
        // clearing the caller's list afterwards leaves the stash intact.
        this.stashedInventory = inventoryTag;
        this.stashedCurios.clear();
        this.stashedCurios.addAll(curios);
    }

    public ListTag takeStashedInventory() {
        this.hasStash = false;
        ListTag tag = this.stashedInventory;
        this.stashedInventory = new ListTag(); // clear it so it can't be reused
        return tag;
    }

    public List<StashedCurioStack> takeStashedCurios() {
        // Copies before clearing so the returned list survives. hasStash is left unchanged.
        List<StashedCurioStack> copy = new ArrayList<>(stashedCurios);
        stashedCurios.clear();
        return copy;
    }

    @Override
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        performanceHistory.clear();
        // getList returns an empty list when the key is missing or holds another type, so such a
        // tag loads with no history.
        ListTag list = tag.getList("performanceHistory", 10); // TAG_COMPOUND

        for (int i = 0; i < list.size(); i++) {
            performanceHistory.add(NightmarePerformanceRecord.readFromNBT(list.getCompound(i)));
        }

        hasStash = tag.getBoolean("hasStash");
        stashedInventory = tag.getList("stashedInventory", 10);
        stashedCurios.clear();
        ListTag curioList = tag.getList("stashedCurios", 10);
        for (int i = 0; i < curioList.size(); i++) {
            CompoundTag entry = curioList.getCompound(i);
            // An item tag that ItemStack.parse rejects becomes ItemStack.EMPTY instead of aborting
            // the load.
            stashedCurios.add(new StashedCurioStack(
                    entry.getString("slotId"),
                    entry.getInt("index"),
                    ItemStack.parse(registries, entry.getCompound("item")).orElse(ItemStack.EMPTY)
            ));
        }
    }

    @Override
    public void save(CompoundTag tag,HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (NightmarePerformanceRecord record : performanceHistory) {
            list.add(record.writeToNBT());
        }
        tag.put("performanceHistory",list);
        tag.putBoolean("hasStash", hasStash);
        tag.put("stashedInventory", stashedInventory);
        ListTag curioList = new ListTag();
        for (StashedCurioStack entry : stashedCurios) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putString("slotId", entry.slotId());
            entryTag.putInt("index", entry.index());
            // saveOptional lets an empty stack be written as well as a filled one.
            entryTag.put("item", entry.stack().saveOptional(registries));
            curioList.add(entryTag);
        }
        tag.put("stashedCurios", curioList);
    }
}
