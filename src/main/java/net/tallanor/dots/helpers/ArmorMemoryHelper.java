package net.tallanor.dots.helpers;

import java.util.UUID;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side helpers for armor-set memories.
 *
 * <h3>onArmorPieceBroken</h3>
 * When a piece of an armor-set memory breaks:
 * <ol>
 *   <li>Strip all pieces sharing the same {@code MEMORY_UUID} from the player's
 *       armor slots and inventory.</li>
 *   <li>Set the stored master copy's damage to its maximum and remove it from the
 *       summoned memories.</li>
 *   <li>Sync the update to the client, show a message and play a break sound.</li>
 * </ol>
 */
public final class ArmorMemoryHelper {

    private ArmorMemoryHelper() {}

    /**
     * Handles a broken armor piece that belongs to a memory.
     *
     * @param player  the player who lost the piece
     * @param broken  the actual {@link ItemStack} that broke (has {@code MEMORY_UUID})
     */
    public static void onArmorPieceBroken(ServerPlayer player, ItemStack broken) {
        // Only armor items trigger the shatter; other memory items that break are ignored here.
        if (!(broken.getItem() instanceof ArmorItem)) return;

        UUID memId = broken.get(DawnDataComponents.MEMORY_UUID.get());
        if (memId == null) return;

        SoulCoreComponent core = player.getData(PlayerDataAttachments.SOUL_CORE.get());

        // ── 1. Find the master copy before mutating stored state ────────────────
        ItemStack master = core.findMemoryByUUID(memId).orElse(null);
        // A piece whose UUID has no stored memory is left alone; nothing is stripped or synced.
        if (master == null) return;

        // ── 2. Strip every piece that belongs to this memory UUID ────────────────
        //    (from equipped armor slots and the main inventory)
        stripMemoryPieces(player, memId);

        // ── 3. Fully-break the master stack ──────────────────────────────────
        ItemStack broken_copy = master.copy();
        // Non-damageable items are stored unchanged but are still removed from the summoned list
        // below.
        if (broken_copy.isDamageableItem()) broken_copy.setDamageValue(broken_copy.getMaxDamage());

        // The stored copy is updated with full damage before the memory is unsummoned, so the Soul
        // Core keeps the broken state.
        core.updateMemory(broken_copy);
        core.removeSummonedMemory(broken_copy);

        // ── 4. Sync to client ───────────────────────────────────────────────────
        DawnNetwork.sendToPlayer(
            new S2CSyncSoulCorePacket(
                core.getSoulEssence(), core.getMaxSoulEssence(),
                core.getSoulSaturation(), core.getMaxSoulSaturation(),
                core.getSoulEssenceRegen(),
                core.getMadness(), core.getMemories(), core.getSummonedMemories()),
            player);

        // The overlay flag true shows this on the action bar rather than in chat.
        player.displayClientMessage(
            Component.literal(master.getHoverName().getString()
                + " has shattered and must heal before it can be summoned again.")
                .withStyle(ChatFormatting.RED), true);

        // With a null player the sound is broadcast to everyone nearby, including this player.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1f, 1f);
    }

    // ── Private helpers ──────────────────────────────────────────────────────────

    private static void stripMemoryPieces(ServerPlayer player, UUID memId) {
        // Equipped armor slots
        for (var slot : new EquipmentSlot[]{
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
        }) {
            ItemStack worn = player.getItemBySlot(slot);
            // Armor slots are cleared for any item with the UUID. The inventory loop below also
            // requires an ArmorItem. The offhand is never scanned.
            if (!worn.isEmpty() && memId.equals(worn.get(DawnDataComponents.MEMORY_UUID.get()))) {
                player.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
        // Main inventory
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            ItemStack inv = player.getInventory().items.get(i);
            if (!inv.isEmpty() && inv.getItem() instanceof ArmorItem
                    && memId.equals(inv.get(DawnDataComponents.MEMORY_UUID.get()))) {
                // Only the main items list is scanned, so matching stacks in other inventory
                // sections stay.
                player.getInventory().items.set(i, ItemStack.EMPTY);
            }
        }
    }
}
