package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Helper class for managing enchantments on memory items.
 * Provides methods for adding, removing, and checking enchantments.
 */
public class EnchantmentHelper {

    /**
     * Adds a memory enchantment to an item.
     * 
     * @param stack The ItemStack to enchant.
     * @param enchantmentId The ResourceLocation ID of the enchantment to add.
     */
    public static void addMemoryEnchantment(ItemStack stack, ResourceLocation enchantmentId) {
        // Work on a copy: the default List.of() is immutable, and the change takes effect only
        // through set, not by editing the stored list.
        List<ResourceLocation> current = new ArrayList<>(stack.getOrDefault(
            DawnDataComponents.MEMORY_ENCHANTMENTS.get(),
            List.of()
        ));

        // Duplicates are ignored and the stack is written only for a new id, so the list keeps
        // insertion order with no repeats.
        if (!current.contains(enchantmentId)) {
            current.add(enchantmentId);
            stack.set(DawnDataComponents.MEMORY_ENCHANTMENTS.get(), current);
        }
    }

    /**
     * Gets all memory enchantments on an item.
     * 
     * @param stack The ItemStack to check.
     * @return A list of enchantment ResourceLocation IDs. Empty list if none.
     */
    public static List<ResourceLocation> getMemoryEnchantments(ItemStack stack) {
        // Returns a copy, so edits by callers never reach the stack.
        return new ArrayList<>(stack.getOrDefault(
            DawnDataComponents.MEMORY_ENCHANTMENTS.get(),
            List.of()
        ));
    }

    /**
     * Removes a memory enchantment from an item.
     * 
     * @param stack The ItemStack to modify.
     * @param enchantmentId The ResourceLocation ID of the enchantment to remove.
     */
    public static void removeMemoryEnchantment(ItemStack stack, ResourceLocation enchantmentId) {
        List<ResourceLocation> current = new ArrayList<>(stack.getOrDefault(
            DawnDataComponents.MEMORY_ENCHANTMENTS.get(),
            List.of()
        ));

        // Removes the first match only. The list is written back even when the id was absent,
        // which also adds an empty component to a stack that had none.
        current.remove(enchantmentId);
        stack.set(DawnDataComponents.MEMORY_ENCHANTMENTS.get(), current);
    }

    /**
     * Removes all memory enchantments from an item.
     * 
     * @param stack The ItemStack to clear.
     */
    public static void clearMemoryEnchantments(ItemStack stack) {
        // Drops the component entirely rather than storing an empty list; readers using
        // getOrDefault treat both the same.
        stack.remove(DawnDataComponents.MEMORY_ENCHANTMENTS.get());
    }

    /**
     * Checks if an item has any memory enchantments.
     * 
     * @param stack The ItemStack to check.
     * @return True if the item has at least one enchantment.
     */
    public static boolean isEnchanted(ItemStack stack) {
        return !stack.getOrDefault(DawnDataComponents.MEMORY_ENCHANTMENTS.get(), List.of()).isEmpty();
    }

    /**
     * Checks if an item has a specific enchantment.
     * 
     * @param stack The ItemStack to check.
     * @param enchantmentId The ResourceLocation ID of the enchantment to check for.
     * @return True if the item has the specified enchantment.
     */
    public static boolean hasEnchantment(ItemStack stack, ResourceLocation enchantmentId) {
        List<ResourceLocation> enchantments = stack.getOrDefault(
            DawnDataComponents.MEMORY_ENCHANTMENTS.get(),
            List.of()
        );
        return enchantments.contains(enchantmentId);
    }

    // --- Ability Cooldown Management ---

    /**
     * Sets the game tick at which an ability becomes usable again (per-item cooldown).
     *
     * @param stack        The memory ItemStack holding the ability.
     * @param enchantmentId The enchantment ID of the ability.
     * @param readyAtGameTime The game time when the ability can be activated again.
     *                        0 means no cooldown.
     */
    public static void setAbilityReadyTick(ItemStack stack, ResourceLocation enchantmentId,
                                           long readyAtGameTime) {
        // Mutable copy for the same reason as the enchantment list. Keys are the id's string form,
        // so reads must use toString() too.
        Map<String, Long> cooldowns = new HashMap<>(stack.getOrDefault(
            DawnDataComponents.ABILITY_COOLDOWNS.get(),
            Map.of()
        ));
        cooldowns.put(enchantmentId.toString(), readyAtGameTime);
        stack.set(DawnDataComponents.ABILITY_COOLDOWNS.get(), cooldowns);
    }

    /**
     * Gets the game tick at which an ability becomes usable again.
     *
     * @param stack        The memory ItemStack holding the ability.
     * @param enchantmentId The enchantment ID of the ability.
     * @return The ready-at game tick. 0 if never used.
     */
    public static long getAbilityReadyTick(ItemStack stack, ResourceLocation enchantmentId) {
        Map<String, Long> cooldowns = stack.getOrDefault(
            DawnDataComponents.ABILITY_COOLDOWNS.get(),
            Map.of()
        );
        // An ability with no entry reads as 0, which counts as ready for any non-negative game
        // time.
        return cooldowns.getOrDefault(enchantmentId.toString(), 0L);
    }

    /**
     * Checks if an ability is currently on cooldown.
     *
     * @param stack        The memory ItemStack holding the ability.
     * @param enchantmentId The enchantment ID of the ability.
     * @param currentGameTime The current game time.
     * @return true if the ability is on cooldown.
     */
    public static boolean isAbilityOnCooldown(ItemStack stack, ResourceLocation enchantmentId,
                                              long currentGameTime) {
        // Strictly greater, so the ability is usable on the exact ready tick.
        return getAbilityReadyTick(stack, enchantmentId) > currentGameTime;
    }

    /**
     * Gets how many game ticks remain until an ability is ready.
     *
     * @param stack        The memory ItemStack holding the ability.
     * @param enchantmentId The enchantment ID of the ability.
     * @param currentGameTime The current game time.
     * @return Remaining ticks, or 0 if the ability is ready.
     */
    public static int getRemainingCooldownTicks(ItemStack stack, ResourceLocation enchantmentId,
                                                long currentGameTime) {
        long readyAt = getAbilityReadyTick(stack, enchantmentId);
        // E.g. ready at 1200, now 1150 gives 50 ticks; now 1300 gives -100, returned as 0.
        long remaining = readyAt - currentGameTime;
        return remaining > 0 ? (int) remaining : 0;
    }
}
