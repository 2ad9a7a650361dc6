/*
 * Handles a client request to summon an armour-set memory. The server looks the memory up in the
 * player's soul core and rejects it while damaged. It builds the pieces either from a registered
 * armour memory or from a vanilla armour set that carries the memory's enchantments and implant
 * components. Each equipable piece is tagged with the memory's UUID and put in its equipment slot,
 * and whatever was there goes to the inventory or is dropped. The memory is then recorded as
 * summoned, particles spawn, and two delayed tasks ask the client to play the appear and then the
 * idle animation.
 */
package net.tallanor.dots.network.packets.C2S;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.TaskSchedulerHelper;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CPlayItemAnimationPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.MemoryRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class C2SSummonArmorMemoryPacket {
    /**
     * Stack as sent by the client; handle uses it only as a key to find the soul core's copy.
     */
    private final ItemStack memoryStack;

    public C2SSummonArmorMemoryPacket(ItemStack memoryStack) {
        this.memoryStack = memoryStack;
    }

    public static void encode(C2SSummonArmorMemoryPacket pkt, RegistryFriendlyByteBuf buf) {
        ItemStack.STREAM_CODEC.encode(buf, pkt.memoryStack);
    }

    public static C2SSummonArmorMemoryPacket decode(RegistryFriendlyByteBuf buf) {
        return new C2SSummonArmorMemoryPacket(ItemStack.STREAM_CODEC.decode(buf));
    }

    public static void handle(C2SSummonArmorMemoryPacket pkt, ServerPlayer sender) {
        var soulCore = sender.getData(PlayerDataAttachments.SOUL_CORE);
        // Build the armour from the soul core's own copy of the memory, not the stack the client sent.
        ItemStack memoryStack = soulCore.findMemory(pkt.memoryStack).orElse(null);
        // An unknown memory ends the request with no message to the player.
        if (memoryStack == null) return;

        // Damaged (shattered) memories cannot be summoned until healed.
        if (memoryStack.isDamageableItem()
                && memoryStack.getDamageValue() > 0) {
            sender.displayClientMessage(
                Component.literal("This memory has shattered and is still healing - it cannot be summoned yet.")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }

        // A registered armour memory is used first; the vanilla branch runs only when the registry
        // returns null, and any other stack is ignored without a message.
        AbstractArmorMemory memory = MemoryRegistry.getArmorSetMemoryByItem(memoryStack);
        ItemStack[] armorPieces;

        if (memory != null) {
            armorPieces = memory.getArmorPieces();
        } else if (MemoryHelper.isVanillaArmorSetMemory(memoryStack)) {
            Item[] setItems = MemoryHelper.getVanillaArmorSetPieces(memoryStack.getItem());
            // If no vanilla set is known for this item, abort before anything is equipped or
            // recorded.
            if (setItems == null) return;

            armorPieces = new ItemStack[setItems.length];
            for (int idx = 0; idx < setItems.length; idx++) {
                ItemStack armorPiece = new ItemStack(setItems[idx]);
                // Every piece gets the same enchantments and implant components from the memory,
                // so a four-piece set carries four identical copies of them.
                for (ResourceLocation enchId : EnchantmentHelper.getMemoryEnchantments(memoryStack)) {
                    EnchantmentHelper.addMemoryEnchantment(armorPiece, enchId);
                }
                Integer imported = memoryStack.get(DawnDataComponents.IMPLANTED_COUNT.get());
                if (imported != null) {
                    armorPiece.set(DawnDataComponents.IMPLANTED_COUNT.get(), imported);
                }
                String rank = memoryStack.get(DawnDataComponents.IMPLANTED_RANK.get());
                if (rank != null) {
                    armorPiece.set(DawnDataComponents.IMPLANTED_RANK.get(), rank);
                }
                armorPieces[idx] = armorPiece;
            }
        } else {
            return;
        }
        
        // Read once and stamped on each equipped piece so the pieces can be tied back to this
        // memory.
        UUID memoryUUID = memoryStack.get(DawnDataComponents.MEMORY_UUID.get());
        
        for (ItemStack armor : armorPieces) {
            // Equip a copy and leave the array's stacks untouched; a piece with no Equipable
            // component is skipped and never placed.
            ItemStack equipped = armor.copy();
            Equipable equipableComponent = Equipable.get(equipped);
            if (equipableComponent != null) {
                EquipmentSlot slot = equipableComponent.getEquipmentSlot();
                ItemStack inSlot = sender.getItemBySlot(slot);
                if (!inSlot.isEmpty()) {
                    // The old item is copied before setItemSlot overwrites the slot, then added to
                    // the inventory or, if it does not fit, dropped at the player.
                    ItemStack displaced = inSlot.copy();
                    if (!sender.addItem(displaced)) {
                        sender.drop(displaced, false);
                    }
                }
                equipped.set(DawnDataComponents.MEMORY_UUID.get(), memoryUUID);
                sender.setItemSlot(slot, equipped);
            }
        }
        
        soulCore.addSummonedMemory(memoryStack.copy());
        
        MemoryHelper.spawnBodySummonParticles(sender);

        // Runs with delay 55, after the appear task below at delay 1, so the client shows the
        // appear animation first and the idle one later. Only registered armour memories animate:
        // when memory is null nothing is sent.
        TaskSchedulerHelper.schedule(() -> {
            Set<String> playedAnimations = new HashSet<>();
            for (int i = 0; i < sender.getInventory().armor.size(); i++) {
                ItemStack stack = sender.getInventory().armor.get(i);
                if (!stack.isEmpty() && memory != null) {
                    String memoryId = memory.getMemoryID();
                    if (!playedAnimations.contains(memoryId)) {
                        // memoryId is the same on every pass, so the set lets this batch of four
                        // packets, for slot indexes 0 to 3, go out at most once per run, and only
                        // if at least one armour slot holds an item.
                        for (int slot = 0; slot < 4; slot++) { 
                            DawnNetwork.sendToPlayer(
                                new S2CPlayItemAnimationPacket(
                                    "animation.model.idle", 
                                    null, 
                                    slot
                                ), 
                                sender
                            );
                        }
                        playedAnimations.add(memoryId);
                    }
                }
            }
        }, 55); 

        TaskSchedulerHelper.schedule(() -> {
            Set<String> playedAnimations = new HashSet<>();
            for (int i = 0; i < sender.getInventory().armor.size(); i++) {
                ItemStack stack = sender.getInventory().armor.get(i);
                if (!stack.isEmpty() && memory != null) {
                    String memoryId = memory.getMemoryID();
                    if (!playedAnimations.contains(memoryId)) {
                        for (int slot = 0; slot < 4; slot++) { 
                            DawnNetwork.sendToPlayer(
                                new S2CPlayItemAnimationPacket(
                                    "animation.model.appear", 
                                    null, 
                                    slot
                                ), 
                                sender
                            );
                        }
                        playedAnimations.add(memoryId);
                    }
                }
            }
        }, 1); 
    }
}
