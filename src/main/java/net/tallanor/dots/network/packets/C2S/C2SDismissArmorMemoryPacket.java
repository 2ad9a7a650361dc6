/*
 * Server-side handling of a client request to put away a summoned armor-set memory. The handler
 * first works out which pieces belong to the set, either from the memory registry or from the
 * vanilla set helpers, and returns early if the stack is neither. It then strips matching pieces
 * from the player's equipment slots and then from the main inventory, and averages the remaining
 * durability of what it removed onto the archived memory in the soul core. A piece matches only if
 * it is the same item and MemoryHelper.isSameMemory holds against the sent stack. The summoned
 * mark is cleared at the end even when no archived copy exists.
 */
package net.tallanor.dots.network.packets.C2S;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.MemoryRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class C2SDismissArmorMemoryPacket {
    private final ItemStack memoryStack;

    public C2SDismissArmorMemoryPacket(ItemStack memoryStack) {
        this.memoryStack = memoryStack;
    }

    public static void encode(C2SDismissArmorMemoryPacket pkt, RegistryFriendlyByteBuf buf) {
        ItemStack.STREAM_CODEC.encode(buf, pkt.memoryStack);
    }

    public static C2SDismissArmorMemoryPacket decode(RegistryFriendlyByteBuf buf) {
        return new C2SDismissArmorMemoryPacket(ItemStack.STREAM_CODEC.decode(buf));
    }

    public static void handle(C2SDismissArmorMemoryPacket pkt, ServerPlayer sender) {
        SoulCoreComponent soulCore = sender.getData(PlayerDataAttachments.SOUL_CORE.get());

        // Find the matching registered armor set memory, if any
        AbstractArmorMemory memory = MemoryRegistry.getArmorSetMemoryByItem(pkt.memoryStack);
        ItemStack[] armorPieces;

        if (memory != null) {
            // It's a registered armor set memory
            armorPieces = memory.getArmorPieces();
        } else if (MemoryHelper.isVanillaArmorSetMemory(pkt.memoryStack)) {
            // It's a vanilla-backed armor set.
            // Build equivalent ItemStacks from the set's pieces.
            Item[] vanillaItems = MemoryHelper.getVanillaArmorSetPieces(pkt.memoryStack.getItem());
            if (vanillaItems == null) return;
            // Vanilla sets have no stored stacks, so fresh one-count stacks are built from the
            // items; they serve only as templates for item and slot matching below.
            armorPieces = Arrays.stream(vanillaItems)
                .map(ItemStack::new)
                .toArray(ItemStack[]::new);
        } else {
            return; // Not an armor set memory at all
        }

        // Remove equipped armor pieces
        List<ItemStack> removedPieces = new ArrayList<>();
        // Pieces with no Equipable data are skipped. Each equipped match is recorded before its
        // slot is emptied, so its durability still counts toward the average.
        for (ItemStack toRemove : armorPieces) {
            Equipable equipable = Equipable.get(toRemove);

            if (equipable != null) {
                EquipmentSlot slot = equipable.getEquipmentSlot();
                ItemStack equipped = sender.getItemBySlot(slot);

                if (!equipped.isEmpty()
                        && ItemStack.isSameItem(equipped, toRemove)
                        && MemoryHelper.isSameMemory(equipped, pkt.memoryStack)) {
                    removedPieces.add(equipped);
                    sender.setItemSlot(slot, ItemStack.EMPTY);
                }
            }
        }

        // Remove pieces from inventory
        for (ItemStack toRemove : armorPieces) {
            // The break means at most one inventory stack is removed per set piece, and a piece
            // type already taken from an equipment slot can also be taken here.
            for (int i = 0; i < sender.getInventory().items.size(); i++) {
                ItemStack invStack = sender.getInventory().items.get(i);

                if (!invStack.isEmpty()
                        && ItemStack.isSameItem(invStack, toRemove)
                        && MemoryHelper.isSameMemory(invStack, pkt.memoryStack)) {
                    removedPieces.add(invStack);
                    sender.getInventory().items.set(i, ItemStack.EMPTY);
                    break;
                }
            }
        }

        // Sync armor durability back to the memory stack.
        // Uses the average remaining durability across the set's pieces.
        int totalRemaining = 0;
        int totalMax = 0;

        for (ItemStack armorPiece : removedPieces) {
            if (armorPiece.isDamageableItem()) {
                int max = armorPiece.getMaxDamage();
                int remaining = max - armorPiece.getDamageValue();

                totalRemaining += remaining;
                totalMax += max;
            }
        }

        // The archived entry is copied, so the durability change is made on a new stack that is
        // then passed to updateMemory.
        ItemStack stored = soulCore.getMemories().stream()
            .filter(stack -> MemoryHelper.isSameMemory(stack, pkt.memoryStack))
            .findFirst()
            .map(ItemStack::copy)
            .orElse(null);

        if (stored != null) {
            if (totalMax > 0 && stored.isDamageableItem()) {
                // totalMax > 0 means at least one piece was removed, so armorPieces is non-empty
                // and this cannot divide by zero. Example: four pieces with 80, 60, 100 and 40
                // left give 280 / 4 = 70; with a memory max of 200 the new damage is 130, and
                // Math.max keeps it at 0 if the average exceeds the memory's max.
                int avgRemaining = totalRemaining / armorPieces.length;
                int memoryMax = stored.getMaxDamage();
                int newDamage = Math.max(0, memoryMax - avgRemaining);

                stored.setDamageValue(newDamage);
            }

            soulCore.updateMemory(stored);
        }
        soulCore.removeSummonedMemory(pkt.memoryStack.copy());
    }
}
