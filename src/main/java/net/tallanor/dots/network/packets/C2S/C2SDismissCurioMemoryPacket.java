/*
 * Server-side handling of a request to dismiss a summoned curio memory. It looks up the curio slot
 * the memory belongs to and finds the first equipped accessory in that slot that is the same
 * memory. It empties that accessory, clears its summoned mark, then shrinks by one the first
 * matching stack in the main inventory. When no equipped match is found nothing changes, not even
 * the summoned mark.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.helpers.CuriosHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class C2SDismissCurioMemoryPacket {
    private final ItemStack garmentStack;

    public C2SDismissCurioMemoryPacket(ItemStack garmentStack) {
        this.garmentStack = garmentStack;
    }

    public static void encode(C2SDismissCurioMemoryPacket pkt, RegistryFriendlyByteBuf buf) {
        ItemStack.STREAM_CODEC.encode(buf, pkt.garmentStack);
    }

    public static C2SDismissCurioMemoryPacket decode(RegistryFriendlyByteBuf buf) {
        return new C2SDismissCurioMemoryPacket(ItemStack.STREAM_CODEC.decode(buf));
    }

    public static void handle(C2SDismissCurioMemoryPacket pkt, ServerPlayer sender) {
        SoulCoreComponent soulCore = sender.getData(PlayerDataAttachments.SOUL_CORE.get());
        // The slot id comes from the memory data of the sent stack, so accessories in other slot
        // types are never considered.
        String slotName = MemoryHelper.getCurioMemoryFromStack(pkt.garmentStack).getCurioSlot();

        // Remove the equipped garment copy
        for (CuriosHelper.EquippedAccessory eq : CuriosHelper.getAllEquipped(sender)) {
            if (slotName.equals(eq.slotId()) && !eq.stack().isEmpty()
                    && MemoryHelper.isSameMemory(eq.stack(), pkt.garmentStack)) {
                CuriosHelper.setStackInSlot(sender, slotName, eq.index(), ItemStack.EMPTY);
                // Mark as no longer summoned
                soulCore.removeSummonedMemory(pkt.garmentStack);

                // Remove from player inventory
                for (ItemStack invStack : sender.getInventory().items) {
                    if (!invStack.isEmpty() && MemoryHelper.isSameMemory(invStack, pkt.garmentStack)) {
                        // shrink(1) changes the inventory's own stack, so setChanged is called to
                        // flag the inventory as modified.
                        invStack.shrink(1);
                        sender.getInventory().setChanged();
                        break;
                    }
                }
                break;
            }
        }
    }
}
