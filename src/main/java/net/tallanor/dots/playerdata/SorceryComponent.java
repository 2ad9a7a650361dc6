package net.tallanor.dots.playerdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.TaskSchedulerHelper;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.tallanor.dots.memories.types.AbstractCurioMemory;
import net.tallanor.dots.memories.types.AbstractItemMemory;
import net.tallanor.dots.memories.types.AbstractWeaponMemory;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncSorceryPacket;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Only the discovered IDs are saved; the study timers live only in memory.
 */
public class SorceryComponent implements PlayerDataComponent {

    // ---- discovered enchantments -----------------------------------------------------------

    /** Enchantment IDs the player has unlocked. */
    private final List<String> discoveredEnchantmentIds = new ArrayList<>();
    /**
     * Active study timers, keyed by {@code "memoryID#enchantmentId"}. Value is the study duration in ticks.
     * Not persisted.
     */
    private final Map<String, Integer> researchingEnchantments = new HashMap<>();

    /** Adds an enchantment ID to the discovered set. */
    public void addDiscoveredEnchantmentId(String id) {
        // A List kept unique by this contains check, so unlock order is preserved and saved as-is.
        if (id != null && !discoveredEnchantmentIds.contains(id)) discoveredEnchantmentIds.add(id);
    }

    public boolean hasDiscoveredEnchantmentId(String id) {
        return id != null && discoveredEnchantmentIds.contains(id);
    }

    public void removeDiscoveredEnchantmentId(String id) {
        if (id != null) discoveredEnchantmentIds.remove(id);
    }

    // ---- AbstractEnchantment overloads -----------------------------------------------------
    // These forward to the ID-only methods.

    /** Adds an enchantment to the discovered set by its ID. */
    public void addDiscoveredEnchantment(AbstractEnchantment enchantment) {
        if (enchantment == null) return;
        addDiscoveredEnchantmentId(enchantment.getID());
    }

    public boolean hasDiscoveredEnchantment(AbstractEnchantment enchantment) {
        return enchantment != null && hasDiscoveredEnchantmentId(enchantment.getID());
    }

    public void removeDiscoveredEnchantment(AbstractEnchantment enchantment) {
        if (enchantment == null) return;
        removeDiscoveredEnchantmentId(enchantment.getID());
    }

    // ---- studying / research methods -------------------------------------------------------

    /**
     * Begins a timed study of the enchantment with the given resource-location ID after reading
     * the memory identified by {@code memoryStack}.
     *
     * <p>If the player is already studying this combination this is a no-op.  On completion the
     * enchantment is added to the discovered set (dedup-guarded via {@link #addDiscoveredEnchantment})
     * and the discovered-enchantments list is synced to the client.</p>
     *
     * @param user          the player performing the study
     * @param memoryStack   the item stack of the memory being read (must be a memory item)
     * @param enchantmentId ResourceLocation of the enchantment to be unlocked
     * @param researchTime  study duration in game ticks
     */
    public void startStudyingEnchantment(LivingEntity user, ItemStack memoryStack,
                                         ResourceLocation enchantmentId, int researchTime) {
        // user must be a ServerPlayer, because the completion task casts it only when it fires,
        // not here.
        if (memoryStack == null || memoryStack.isEmpty()) return;
        if (!MemoryHelper.isMemory(memoryStack)) return;
        String memoryID = resolveMemoryId(memoryStack);
        if (memoryID == null) return;

        // One key per memory/enchantment pair, e.g. memory "m1" with "dots:x" gives "m1#dots:x",
        // so one memory can study several enchantments at once.
        final String key = memoryID + "#" + enchantmentId;
        // Prevents a second completion task from being scheduled for a pair already in progress.
        if (researchingEnchantments.containsKey(key)) return;

        // The entry stays until the scheduled task runs, and repeat calls for the pair are ignored
        // until then.
        researchingEnchantments.put(key, researchTime);

        // Schedule the completion.
        TaskSchedulerHelper.schedule(() -> {
            // Removed first, so the pair can be studied again even if the lookup or sync below
            // throws.
            researchingEnchantments.remove(key);
            // A null lookup result is ignored by addDiscoveredEnchantment, but the sync is still
            // sent.
            AbstractEnchantment enchantment =
                    EnchantmentRegistry.get(enchantmentId);
            // addDiscoveredEnchantment is dedup-guarded (contains check).
            addDiscoveredEnchantment(enchantment);
            // Push the updated list to the client.
            DawnNetwork.sendToPlayer(new S2CSyncSorceryPacket(discoveredEnchantmentIds),
                    (ServerPlayer) user);
        }, researchTime);
    }

    /**
     * Resolves the memory ID stored in {@code memoryStack} by casting to the appropriate
     * memory subtype.  Returns {@code null} if the item is not a known memory type.
     */
    private static String resolveMemoryId(ItemStack memoryStack) {
        Item item = memoryStack.getItem();
        // AbstractItemMemory is tested last, so the three specific types take precedence for an
        // item matching more than one.
        if (item instanceof AbstractArmorMemory am) return am.getMemoryID();
        if (item instanceof AbstractWeaponMemory wm) return wm.getMemoryID();
        if (item instanceof AbstractCurioMemory cm) return cm.getMemoryID();
        // Plain AbstractItemMemory — return its own memory ID.
        if (item instanceof AbstractItemMemory im) return im.getMemoryID();
        // Null makes startStudyingEnchantment return without scheduling anything.
        return null;
    }

    // ---- accessor --------------------------------------------------------------------------

    /** Returns the discovered-enchantment ID list. */
    public List<String> getDiscoveredEnchantments() {
        // Returns the backing list itself, so changes made by callers alter what save writes.
        return discoveredEnchantmentIds;
    }

    // ---- persistence -----------------------------------------------------------------------

    @Override
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag enchantList = new ListTag();
        for (String id : discoveredEnchantmentIds) enchantList.add(StringTag.valueOf(id));
        // Written even when empty, so after a save load always finds the key.
        tag.put("discoveredEnchantments", enchantList);
    }

    @Override
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        // Cleared first so a reload replaces the list rather than appending; a missing key leaves
        // no discoveries.
        discoveredEnchantmentIds.clear();
        if (tag.contains("discoveredEnchantments", Tag.TAG_LIST)) {
            ListTag enchantList = tag.getList("discoveredEnchantments", Tag.TAG_STRING);
            // No dedup here, so duplicate IDs in the tag are kept.
            for (int i = 0; i < enchantList.size(); i++) discoveredEnchantmentIds.add(enchantList.getString(i));
        }
    }

}
