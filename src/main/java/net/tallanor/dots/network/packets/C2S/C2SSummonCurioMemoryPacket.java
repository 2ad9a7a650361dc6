/*
 * Handles a client request to summon a curio memory. The server finds the soul core's copy,
 * rejects it while damaged, and puts a copy in index 0 of the curio slot the memory names, moving
 * any item already there to the inventory or dropping it. The memory is then recorded as summoned,
 * body particles spawn, and a delayed task asks the client to play the idle animation.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.helpers.CuriosHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.TaskSchedulerHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CPlayItemAnimationPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class C2SSummonCurioMemoryPacket {
    /**
     * Client-sent stack, used only to look up the matching memory in the soul core.
     */
    private final ItemStack curioStack;

    public C2SSummonCurioMemoryPacket(ItemStack curioStack) {
        this.curioStack = curioStack;
    }

    public static void encode(C2SSummonCurioMemoryPacket pkt, RegistryFriendlyByteBuf buf) {
        ItemStack.STREAM_CODEC.encode(buf, pkt.curioStack);
    }

    public static C2SSummonCurioMemoryPacket decode(RegistryFriendlyByteBuf buf) {
        return new C2SSummonCurioMemoryPacket(ItemStack.STREAM_CODEC.decode(buf));
    }

    public static void handle(C2SSummonCurioMemoryPacket pkt, ServerPlayer sender) {
        var soulCore = sender.getData(PlayerDataAttachments.SOUL_CORE);
        // Equip the soul core's own copy of the memory, not the stack the client sent.
        ItemStack curioStack = soulCore.findMemory(pkt.curioStack).orElse(null);
        if (curioStack == null) return;

        if (curioStack.isDamageableItem()
                && curioStack.getDamageValue() > 0) {
            sender.displayClientMessage(
                Component.literal("This memory is still healing and cannot be summoned yet.")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }

        var curioMemory = MemoryHelper.getCurioMemoryFromStack(curioStack);
        String slotName = curioMemory.getCurioSlot();

        ItemStack currentlyEquipped = CuriosHelper.getStackInSlot(sender, slotName, 0);
        
        if (!currentlyEquipped.isEmpty()) {
            // The displaced stack itself goes to the inventory or the ground, and this happens
            // before setStackInSlot replaces the slot's contents.
            if (!sender.getInventory().add(currentlyEquipped)) {
                sender.drop(currentlyEquipped, false);
            }
        }
        // Separate copies go into the curio slot and the summoned list, so neither is the same
        // stack object as the soul core's stored memory.
        CuriosHelper.setStackInSlot(sender, slotName, 0, curioStack.copy());
        
        soulCore.addSummonedMemory(curioStack.copy());
        
        MemoryHelper.spawnBodySummonParticles(sender);

        // Sent once with slot index -1 after delay 25, in contrast to the 0 to 3 indexes the
        // armour handler sends.
        TaskSchedulerHelper.schedule(() -> {
            DawnNetwork.sendToPlayer(
                new S2CPlayItemAnimationPacket(
                    "animation.model.idle", 
                    null, 
                    -1
                ), 
                sender
            );
        }, 25); 
    }
}
