package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Sets an enchantment level on an item for a number of ticks, then puts back the level it had
 * before. Tracking lives only in this in-memory map.
 */
public class TemporaryEnchantHelper {

    // Tracks temporarily enchanted items per player
    private static final Map<UUID, List<TrackingEntry>> trackedEnchantments = new HashMap<>();

    // Apply an Enchantment and Track It
    public static void startTracking(ServerPlayer player, ItemStack item, ResourceKey<Enchantment> enchantmentKey, int level, int duration, String endMessage) {
        // A fresh id per application ties the entry to this exact stack, even among identical
        // items.
        String trackingId = UUID.randomUUID().toString();

        // Get registry and resolve enchantment
        Holder<Enchantment> enchantment = player.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(enchantmentKey);

        // Read before overwriting. It is 0 when the enchantment is absent.
        int originalLevel = item.getEnchantments().getLevel(enchantment);
        // Overwrites the existing level, so a higher existing level is lowered for the duration.
        net.minecraft.world.item.enchantment.EnchantmentHelper.updateEnchantments(item, mutable -> mutable.set(enchantment, level));
        // Store the tracking ID and info in the item's component data
        // Item will retrieve tracking ID of itself, compares it with the tracking ID of self (in tracking) and removes enchant if timer ended
        item.set(DawnDataComponents.TEMP_ENCHANT_TRACKING_ID.get(), trackingId);

        // Add to the global tracker
        trackedEnchantments.computeIfAbsent(player.getUUID(), p -> new ArrayList<>())
                .add(new TrackingEntry(trackingId, enchantment, duration, endMessage, originalLevel));
    }

    // Handle Enchantment Decay and Removal
    public static void tick(ServerPlayer player) {
        // Counts one tick per call, so it must be called once per server tick for each player.
        UUID playerId = player.getUUID();
        List<TrackingEntry> entries = trackedEnchantments.get(playerId);

        if (entries == null || entries.isEmpty()) return;

        Iterator<TrackingEntry> it = entries.iterator();
        while (it.hasNext()) {
            TrackingEntry entry = it.next();
            entry.remainingTicks--;
            if (entry.remainingTicks <= 0) {
                // Check the player's inventory when the enchantment has ended
                for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                    ItemStack stack = player.getInventory().getItem(slot);
                    // Check if the item has the tracking ID in the component data
                    String trackingId = stack.get(DawnDataComponents.TEMP_ENCHANT_TRACKING_ID.get());

                    // Check if the item has the tracking ID and matches the tracked entry
                    if (!stack.isEmpty() && entry.trackingId.equals(trackingId)) {
                        // Restore the enchantment's original level on the item (removes it if there was none)
                        net.minecraft.world.item.enchantment.EnchantmentHelper.updateEnchantments(stack,
                                mutable -> mutable.set(entry.enchantment, entry.originalLevel));
                        // Remove the tracking ID component after removing the enchantment
                        stack.remove(DawnDataComponents.TEMP_ENCHANT_TRACKING_ID.get());
                        if (entry.endMessage != null) {
                            player.displayClientMessage(Component.literal(entry.endMessage), true);
                        }
                        // Only the first matching stack is restored.
                        break;
                    }
                }
                // Once the enchantment ends, remove the entry from tracking
                it.remove();
            }
        }

        // Drops empty lists so the map keeps no keys for players with nothing tracked.
        if (entries.isEmpty()) {
            trackedEnchantments.remove(playerId);
        }
    }

    // Represents a Single Tracked Enchantment
    private static class TrackingEntry {
        final String trackingId;
        final Holder<Enchantment> enchantment;
        int remainingTicks;
        final String endMessage;
        final int originalLevel;

        TrackingEntry(String trackingId, Holder<Enchantment> enchantment, int remainingTicks, String endMessage, int originalLevel) {
            this.trackingId = trackingId;
            this.enchantment = enchantment;
            this.remainingTicks = remainingTicks;
            this.endMessage = endMessage;
            this.originalLevel = originalLevel;
        }
    }
}
