package net.tallanor.dots.registry;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tallanor.dots.helpers.AddonHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.tallanor.dots.memories.types.AbstractCurioMemory;
import net.tallanor.dots.memories.types.AbstractItemMemory;
import net.tallanor.dots.memories.types.AbstractWeaponMemory;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * ============================================================================
 * MemoryRegistry
 * ----------------------------------------------------------------------------
 * Central registry for memory definitions and lookups.
 *
 * This registry tracks:
 *  - Armor memory sets
 *  - Individual item memories
 *  - Enchantments granted by armor sets
 *
 * All IDs are normalized through AddonHelper before they are stored or looked up.
 *
 * ============================================================================
 */
public class MemoryRegistry {

    // =========================================================
    // STORAGE TABLES
    // =========================================================

    /**
     * Mapping of armor set memory ID -> AbstractArmorMemory instance.
     */
    private static final Map<String, AbstractArmorMemory> ARMOR_SETS = new HashMap<>();

    /**
     * Reverse lookup for an armor item -> owning armor memory set.
     * Used so one world item can identify the memory it belongs to.
     */
    private static final Map<Item, AbstractArmorMemory> ARMOR_SET_ITEMS = new HashMap<>();

    /**
     * Mapping of armor set ID -> enchantments granted by that set.
     * Keys are normalized before storage.
     */
    private static final Map<String, List<ResourceLocation>> SET_ENCHANTMENTS = new HashMap<>();

    /**
     * Mapping of item memory ID -> item memory instance.
     */
    public static final Map<String, Item> ITEM_MEMORIES = new HashMap<>();

    /**
     * Runs once at setup. Each registry entry is resolved with get() at call time, so this must
     * run after those items exist. Calling it again overwrites the same keys rather than adding
     * duplicates.
     */
    public static void init() {

        registerItemMemory("midnight_shard", DawnItemRegistry.MIDNIGHT_SHARD.get());

        registerItemMemory("blood_blossom", DawnItemRegistry.BLOOD_BLOSSOM.get());

        registerItemMemory("nightmare_mantle", DawnItemRegistry.NIGHTMARE_MANTLE.get());

        registerItemMemory("crown_of_twilight", DawnItemRegistry.CROWN_OF_TWILIGHT.get());

        registerItemMemory("sin_of_solace", DawnItemRegistry.SIN_OF_SOLACE.get());

        registerItemMemory("weavers_mask", DawnItemRegistry.WEAVERS_MASK.get());

        registerItemMemory("mirror_of_truth", DawnItemRegistry.MIRROR_OF_TRUTH.get());

        registerItemMemory("essence_pearl", DawnItemRegistry.ESSENCE_PEARL.get());

        registerItemMemory("silver_bell", DawnItemRegistry.SILVER_BELL.get());

        registerItemMemory("memory_arrow", DawnItemRegistry.MEMORY_ARROW.get());

        // The cast throws ClassCastException if this entry is not an AbstractArmorMemory.
        registerArmorSet((AbstractArmorMemory) DawnItemRegistry.PUPPETEERS_SHROUD_MEMORY.get());

    }

    // =========================================================
// NORMALIZATION HELPER
// =========================================================

    /**
     * Normalizes memory IDs into a canonical form.
     *
     * IMPORTANT:
     * - ALL registry lookups MUST run through this
     */
    private static String normalize(String memoryId) {
        // Registration and lookup both pass through this, so a raw id and its resolved form reach
        // the same map key. SkillNodeRegistry normalizes the same way.
        return AddonHelper.resolveId(memoryId).toString();
    }

    // =========================================================
    // ARMOR SET REGISTRATION
    // =========================================================

    /**
     * Registers an armor set memory definition.
     * Stores:
     *  - the armor memory instance
     *  - set bonus enchantments
     *  - reverse lookup for representative item mapping
     *
     * @param memoryItem instance of an armor set memory definition
     */
    public static void registerArmorSet(AbstractArmorMemory memoryItem) {

        // Registering the same id again replaces both the set entry and its enchantment list.
        String memoryId = normalize(memoryItem.getMemoryID());

        // Store memory definition
        ARMOR_SETS.put(memoryId, memoryItem);

        // Store enchantments
        SET_ENCHANTMENTS.put(
                memoryId,
                Arrays.stream(memoryItem.getEnchantments())
                        .map(e -> ResourceLocation.fromNamespaceAndPath("dots", e.getID()))
                        .toList()
        );

        // Store reverse representative item lookup
        Item representativeItem = memoryItem.getRepresentativeItem();
        // Only the representative item is mapped, so getArmorSetMemoryByItem finds a set from that
        // one item and not from its other pieces. If two sets share a representative item, the
        // later registration wins.
        ARMOR_SET_ITEMS.put(representativeItem, memoryItem);
    }

    // =========================================================
    // ITEM MEMORY REGISTRATION
    // =========================================================

    /**
     * Registers a standard item-based memory.
     *
     * @param memoryId unique identifier
     * @param item     memory item instance
     */
    public static void registerItemMemory(String memoryId, Item item) {
        // A later registration under the same normalized id replaces the earlier item.
        ITEM_MEMORIES.put(normalize(memoryId), item);
    }


    // =========================================================
    // MEMORY QUERIES
    // =========================================================

    /**
     * Returns the memory type of a memory item, or null if the item is not a memory.
     */
    public static MemoryType getMemoryTypeByItem(Item item) {
        // The first matching type wins. A null item matches none of them and yields null.
        if (item instanceof AbstractItemMemory t) return t.getMemoryType();
        if (item instanceof AbstractCurioMemory t) return t.getMemoryType();
        if (item instanceof AbstractArmorMemory t) return t.getMemoryType();
        if (item instanceof AbstractWeaponMemory t) return t.getMemoryType();
        return null;
    }

    /**
     * Returns null for items that are not memories.
     */
    public static String getMemoryRankByItem(Item item) {
        if (item instanceof AbstractItemMemory t) return t.getMemoryRank();
        if (item instanceof AbstractCurioMemory t) return t.getMemoryRank();
        if (item instanceof AbstractArmorMemory t) return t.getMemoryRank();
        if (item instanceof AbstractWeaponMemory t) return t.getMemoryRank();
        return null;
    }

    /**
     * The return type is a boxed Integer so that null can mean "not a memory". Unboxing the result
     * into an int throws NullPointerException for such items.
     */
    public static Integer getMemoryTierByItem(Item item) {
        if (item instanceof AbstractItemMemory t) return t.getMemoryTier();
        if (item instanceof AbstractCurioMemory t) return t.getMemoryTier();
        if (item instanceof AbstractArmorMemory t) return t.getMemoryTier();
        if (item instanceof AbstractWeaponMemory t) return t.getMemoryTier();
        return null;
    }

    /**
     * Returns all enchantments associated with an armor set.
     */
    public static List<ResourceLocation> getEnchantmentsForSet(String memoryId) {
        // An unknown id gives an empty immutable list, never null.
        return SET_ENCHANTMENTS.getOrDefault(normalize(memoryId), List.of());
    }

    /**
     * Returns all armor items that belong to a given armor set.
     *
     * @param memoryId the armor set ID
     */
    public static List<Item> getArmorSetItems(String memoryId) {
        // Armor sets are searched first. If the id resolves only to an item memory that is not an
        // AbstractArmorMemory, this cast throws ClassCastException.
        AbstractArmorMemory setMemory = (AbstractArmorMemory) MemoryRegistry.getMemoryByID(memoryId);
        if (setMemory == null) return List.of();

        // Item order follows getArmorPieces().
        return Arrays.stream(setMemory.getArmorPieces())
                .map(ItemStack::getItem)
                .toList();
    }

    /**
     * Resolves an ItemStack to the armor set memory it belongs to, if any.
     */
    public static AbstractArmorMemory getArmorSetMemoryByItem(ItemStack stack) {
        // A null or empty stack returns null before the map is consulted.
        if (stack == null || stack.isEmpty()) return null;
        return ARMOR_SET_ITEMS.get(stack.getItem());
    }

    // =========================================================
    // UNIFIED MEMORY LOOKUP
    // =========================================================

    /**
     * Resolves a memory definition by ID across all registries.
     *
     * Search order:
     *  1. Armor sets
     *  2. Item memories
     */
    public static Object getMemoryByID(String memoryId) {

        String id = normalize(memoryId);

        // Checked first, so an id registered both as an armor set and as an item memory resolves
        // to the armor set.
        AbstractArmorMemory armorMemory = ARMOR_SETS.get(id);
        if (armorMemory != null) return armorMemory;

        Item itemMemory = ITEM_MEMORIES.get(id);
        if (itemMemory != null) return itemMemory;

        return null;
    }

    // =========================================================
    // BULK ACCESSORS
    // =========================================================

    /**
     * Returns all registered armor set memory instances.
     */
    public static Collection<AbstractArmorMemory> getAllArmorSets() {
        // This is a live view of the map's values, so later registrations appear in it. Iteration
        // order is unspecified.
        return ARMOR_SETS.values();
    }

    /**
     * Returns a list of enchantments associated with an armor set.
     */
    public static List<ResourceLocation> getSetEnchantments(String memoryId) {
        // Reads the same table as getEnchantmentsForSet; unknown ids give an empty list.
        return SET_ENCHANTMENTS.getOrDefault(normalize(memoryId), List.of());
    }

    /**
     * Returns all registered item memories.
     */
    public static Collection<Item> getAllItemMemories() {
        // This is a live view; its order is unspecified.
        return ITEM_MEMORIES.values();
    }
}
