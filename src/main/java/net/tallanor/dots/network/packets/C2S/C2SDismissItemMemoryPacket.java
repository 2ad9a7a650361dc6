/*
 * Server-side dismissal of a summoned item memory. The summoned mark is cleared first. The main
 * inventory, the off-hand and the Curios slots are then searched in that order, and only the first
 * stack that is the same memory is handled: its current state is saved back to the soul core
 * archive and one item is removed. If nothing matches, only the summoned mark changes.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.helpers.CuriosHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class C2SDismissItemMemoryPacket {
    private final ItemStack memoryStack;

    public C2SDismissItemMemoryPacket(ItemStack memoryStack) {
        this.memoryStack = memoryStack;
    }

    public static void encode(C2SDismissItemMemoryPacket pkt, RegistryFriendlyByteBuf buf) {
        ItemStack.STREAM_CODEC.encode(buf, pkt.memoryStack);
    }

    public static C2SDismissItemMemoryPacket decode(RegistryFriendlyByteBuf buf) {
        return new C2SDismissItemMemoryPacket(ItemStack.STREAM_CODEC.decode(buf));
    }

    public static void handle(C2SDismissItemMemoryPacket pkt, ServerPlayer sender) {
        SoulCoreComponent soulCore = sender.getData(PlayerDataAttachments.SOUL_CORE.get());
        soulCore.removeSummonedMemory(pkt.memoryStack);

        // Search inventory first, updating the archive with the current stack data (e.g. reduced durability)
        for (ItemStack invStack : sender.getInventory().items) {
            if (!invStack.isEmpty() && MemoryHelper.isSameMemory(invStack, pkt.memoryStack)) {
                // The copy is taken before shrink(1), so the archive receives the stack's full
                // count and current durability.
                soulCore.updateMemory(invStack.copy());
                invStack.shrink(1);
                sender.getInventory().setChanged();
                return;
            }
        }

        // Search off-hand
        for (ItemStack invStack : sender.getInventory().offhand) {
            if (!invStack.isEmpty() && MemoryHelper.isSameMemory(invStack, pkt.memoryStack)) {
                soulCore.updateMemory(invStack.copy());
                invStack.shrink(1);
                sender.getInventory().setChanged();
                return;
            }
        }

        // Search Curios slots
        for (CuriosHelper.EquippedAccessory eq : CuriosHelper.getAllEquipped(sender)) {
            if (MemoryHelper.isSameMemory(eq.stack(), pkt.memoryStack)) {
                // The Curios stack is not shrunk in place. A shrunk copy is written back through
                // setStackInSlot, while an unmodified copy goes to the archive.
                ItemStack shrunk = eq.stack().copy();

                soulCore.updateMemory(eq.stack().copy());
                shrunk.shrink(1);
                CuriosHelper.setStackInSlot(sender, eq.slotId(), eq.index(), shrunk);
                return;
            }
        }
    }
}
