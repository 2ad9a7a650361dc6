/*
 * Forwards four NeoForge events to MemoryProtectionHandler: it cancels a toss or an item-frame
 * interaction when the item is a protected memory, strips protected stacks from a player's death
 * drops, and triggers memory restoration on a real respawn.
 */
package net.tallanor.dots.handlers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * NeoForge event subscriber wiring Dots' memory-protection hooks.
 */
@EventBusSubscriber
public class MemoryProtectionEventListener {
    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        if (MemoryProtectionHandler.onItemToss(event.getPlayer(), event.getEntity().getItem())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (MemoryProtectionHandler.isProtectedItemFrameInteract(event.getTarget(), event.getItemStack())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Only player deaths are filtered; other entities keep all their drops.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        // Protected stacks are removed from the list before they spawn in the world; the respawn
        // hook later puts summoned memories back.
        event.getDrops().removeIf(itemEntity ->
                MemoryProtectionHandler.isProtectedDeathDrop(itemEntity.getItem()));
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Returning from the End is not a death, so nothing is restored.
        if (event.isEndConquered()) {
            return;
        }

        // Restoration needs the server-side player, so any other player instance is skipped.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            MemoryProtectionHandler.onPlayerRespawn(serverPlayer);
        }
    }
}
