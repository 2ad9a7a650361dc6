package net.tallanor.dots.api;

import java.util.Optional;

import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.tallanor.dots.registry.MemoryRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Public API for registering custom memory items and armor sets from addon mods.
 */
public final class MemoryAPI {

    /**
     * Static-only facade over MemoryRegistry and MemoryHelper.
     */
    private MemoryAPI() {}

    /**
     * Register a non-armor memory item under the given id.
     */
    public static void registerItemMemory(String memoryId, Item item) {
        MemoryRegistry.registerItemMemory(memoryId, item);
    }

    /**
     * Register an armor set from an AbstractArmorMemory instance.
     */
    public static void registerArmorSet(AbstractArmorMemory memoryItem) {
        MemoryRegistry.registerArmorSet(memoryItem);
    }

    /**
     * Register an armor set from its pieces.
     */
    public static void registerArmorSetPieces(Item... pieces) {
        // Unlike the other register methods, this goes through MemoryHelper rather than
        // MemoryRegistry.
        MemoryHelper.registerArmorSet(pieces);
    }

    public static Optional<Item> getItemMemory(String memoryId) {
        // Items and armor sets share one id lookup, so the type test decides which getter sees an
        // id.
        Object result = MemoryRegistry.getMemoryByID(memoryId);
        // An id registered as an armor set, or an unknown id (instanceof is false on null), yields
        // empty.
        return (result instanceof Item item) ? Optional.of(item) : Optional.empty();
    }

    public static Optional<AbstractArmorMemory> getArmorSetMemory(String memoryId) {
        Object result = MemoryRegistry.getMemoryByID(memoryId);
        // Mirrors getItemMemory: a plain Item under this id yields empty.
        return (result instanceof AbstractArmorMemory armor) ? Optional.of(armor) : Optional.empty();
    }

    public static ItemStack getMemoryStack(String memoryId) {
        // Returns a stack directly, not an Optional; what an unknown id yields is up to
        // MemoryHelper.
        return MemoryHelper.getMemoryStackById(memoryId);
    }
}
