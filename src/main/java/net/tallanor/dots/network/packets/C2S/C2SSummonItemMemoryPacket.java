/*
 * Handles a client request to summon a held item memory. The server finds the soul core's copy and
 * refuses while it is exhausted, damaged, or an item of the same type is already summoned.
 * Otherwise it gives the player one copy, records another as summoned, and spawns hand particles.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class C2SSummonItemMemoryPacket {
    private final ItemStack memoryStack;

    public C2SSummonItemMemoryPacket(ItemStack memoryStack) {
        this.memoryStack = memoryStack;
    }

    public static void encode(C2SSummonItemMemoryPacket pkt, RegistryFriendlyByteBuf buf) {
        ItemStack.STREAM_CODEC.encode(buf, pkt.memoryStack);
    }

    public static C2SSummonItemMemoryPacket decode(RegistryFriendlyByteBuf buf) {
        return new C2SSummonItemMemoryPacket(ItemStack.STREAM_CODEC.decode(buf));
    }

    public static void handle(C2SSummonItemMemoryPacket pkt, ServerPlayer sender) {
        var soulCore = sender.getData(PlayerDataAttachments.SOUL_CORE);
        // Summon the soul core's own copy of the memory, not the stack the client sent.
        ItemStack memoryStack = soulCore.findMemory(pkt.memoryStack).orElse(null);
        if (memoryStack == null) return;

        // A missing ready tick defaults to 0, which never blocks. Example: ready tick 1200 at game
        // time 1000 blocks; at game time 1200 the check is false and the summon goes on.
        long resummonReadyTick = memoryStack.getOrDefault(
                DawnDataComponents.AMMO_RESUMMON_READY_TICK.get(), 0L);
        if (resummonReadyTick > sender.level().getGameTime()) {
            sender.displayClientMessage(Component.literal(
                    "This memory is still exhausted and cannot be summoned yet.")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // A damaged stack is still healing and cannot be summoned either.
        if (memoryStack.isDamageableItem()
                && memoryStack.getDamageValue() > 0) {
            sender.displayClientMessage(
                Component.literal("This memory is still healing and cannot be summoned yet.")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }

        // Checked by item type, not by the exact stack, so while one memory of an item is summoned
        // a second of the same item is refused with no message.
        if (soulCore.hasSummonedMemory(memoryStack.getItem())) {
            return;
        }
        
        // Reached only after every check passes, so a refused summon changes neither the inventory
        // nor the soul core.
        sender.addItem(memoryStack.copy());
        
        soulCore.addSummonedMemory(memoryStack.copy());
        
        MemoryHelper.spawnHandSummonParticles(sender);
    }
}
