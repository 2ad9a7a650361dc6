package net.tallanor.dots.handlers;

import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.tallanor.dots.helpers.CuriosHelper;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.tallanor.dots.memories.types.AbstractCurioMemory;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.MemoryRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

/**
 * Server-side protection rules for summoned memories: tossing, item-frame
 * placement, death drops, and respawn restoration. Respawn restoration skips
 * any memory whose UUID is already present on the player, so it never
 * duplicates a memory.
 */
public class MemoryProtectionHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Toss: if the stack is a protected memory, a copy is returned to the
     * player's inventory and true is returned so the caller cancels the toss.
     */
    public static boolean onItemToss(Player player, ItemStack tossedStack) {
        if (!MemoryHelper.isProtectedMemory(tossedStack)) {
            return false;
        }

        // The toss is cancelled even when the copy does not fit. With a full inventory only a
        // warning is logged.
        if (!player.getInventory().add(tossedStack.copy())) {
            LOGGER.warn("Could not return tossed memory {} to {}'s inventory (no room) - it would otherwise be destroyed",
                    tossedStack, player.getName().getString());
        }
        return true;
    }

    public static boolean isProtectedItemFrameInteract(Entity target, ItemStack heldStack) {
        // Only item frames are blocked; interactions with any other entity pass through.
        return target instanceof ItemFrame && MemoryHelper.isProtectedMemory(heldStack);
    }

    public static boolean isProtectedDeathDrop(ItemStack droppedStack) {
        return MemoryHelper.isProtectedMemory(droppedStack);
    }

    /**
     * Respawn restore: iterate every summoned memory, skip any whose UUID is
     * already present anywhere on the player (curios, armor, inventory, offhand),
     * and dispatch the restored copy back to its correct slot per item type.
     */
    public static void onPlayerRespawn(ServerPlayer player) {
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());

        // Each stored memory is copied before being placed, so the summoned-memory list itself is
        // never handed out.
        for (ItemStack memory : soul.getSummonedMemories()) {
            restoreIfMissing(player, memory);
        }
    }

    private static void restoreIfMissing(ServerPlayer player, ItemStack memory) {
        if (memory.isEmpty()) return;

        UUID uuid = memory.get(DawnDataComponents.MEMORY_UUID.get());
        if (uuid == null) return; // shouldn't happen for anything in summonedMemories, but guard anyway

        // The UUID check means calling this again does not add duplicates.
        if (isAlreadyEquipped(player, uuid)) return;

        Item item = memory.getItem();
        // Curio memories are checked before ArmorItem, so a type that is both goes to the curio
        // path.
        if (item instanceof AbstractCurioMemory curioMemory) {
            restoreCurio(player, memory, curioMemory.getCurioSlot());
        } else if (item instanceof ArmorItem) {
            restoreArmorSet(player, memory);
        } else {
            // weapon/tool (or any other non-slot-specific Dots item) - just make sure one
            // copy exists wherever there's room, no need to force an exact slot back
            player.addItem(memory.copy());
        }
    }

    /**
     * Scans vanilla inventory (hotbar, main, armor, offhand) and Curios slots
     * for any stack carrying the same Memory UUID component.
     */
    private static boolean isAlreadyEquipped(ServerPlayer player, UUID uuid) {
        // items covers the hotbar and main inventory.
        for (ItemStack stack : player.getInventory().items) {
            if (hasUuid(stack, uuid)) return true;
        }
        for (ItemStack stack : player.getInventory().armor) {
            if (hasUuid(stack, uuid)) return true;
        }
        for (ItemStack stack : player.getInventory().offhand) {
            if (hasUuid(stack, uuid)) return true;
        }
        for (CuriosHelper.EquippedAccessory equipped : CuriosHelper.getAllEquipped(player)) {
            if (hasUuid(equipped.stack(), uuid)) return true;
        }
        return false;
    }

    private static boolean hasUuid(ItemStack stack, UUID uuid) {
        return !stack.isEmpty() && uuid.equals(stack.get(DawnDataComponents.MEMORY_UUID.get()));
    }

    private static void restoreCurio(ServerPlayer player, ItemStack memory, String curioSlot) {
        // A curio memory with no slot id is not restored at all.
        if (curioSlot == null) return;

        // Only slot index 0 is checked. If it is occupied, the memory goes to the inventory and
        // the equipped curio is left in place.
        ItemStack current = CuriosHelper.getStackInSlot(player, curioSlot, 0);
        if (current.isEmpty()) {
            CuriosHelper.setStackInSlot(player, curioSlot, 0, memory.copy());
        } else if (!player.addItem(memory.copy())) {
            // curio slot already taken and no room anywhere else - log it
            LOGGER.warn("Could not restore curio memory {} for {} on respawn - curio slot occupied and inventory full",
                    memory, player.getName().getString());
        }
    }

    /**
     * Only fills empty armour slots - pieces whose slot is already occupied
     * are skipped.
     */
    private static void restoreArmorSet(ServerPlayer player, ItemStack memory) {
        // Dots-native armor memories have their own pieces; vanilla set memories
        // get theirs from the vanilla-set lookup instead.
        AbstractArmorMemory setMemory = MemoryRegistry.getArmorSetMemoryByItem(memory);
        ItemStack[] armorPieces;
        if (setMemory != null) {
            armorPieces = setMemory.getArmorPieces();
        } else if (MemoryHelper.isVanillaArmorSetMemory(memory)) {
            Item[] setItems = MemoryHelper.getVanillaArmorSetPieces(memory.getItem());
            // An unknown vanilla set means nothing is restored.
            if (setItems == null) return;
            armorPieces = new ItemStack[setItems.length];
            for (int i = 0; i < setItems.length; i++) {
                ItemStack piece = new ItemStack(setItems[i]);
                // copy the memory's enchantments and implant data onto each piece
                for (ResourceLocation enchantId : EnchantmentHelper.getMemoryEnchantments(memory)) {
                    EnchantmentHelper.addMemoryEnchantment(piece, enchantId);
                }
                Integer implantedCount = memory.get(DawnDataComponents.IMPLANTED_COUNT.get());
                if (implantedCount != null) piece.set(DawnDataComponents.IMPLANTED_COUNT.get(), implantedCount);
                String implantedRank = memory.get(DawnDataComponents.IMPLANTED_RANK.get());
                if (implantedRank != null) piece.set(DawnDataComponents.IMPLANTED_RANK.get(), implantedRank);
                armorPieces[i] = piece;
            }
        } else {
            return;
        }
        // Every piece gets the same UUID. If any one piece is found anywhere on the player,
        // isAlreadyEquipped skips the whole set on the next respawn.
        UUID memoryUUID = memory.get(DawnDataComponents.MEMORY_UUID.get());

        for (ItemStack piece : armorPieces) {
            // Pieces with no equipment slot are skipped.
            Equipable equipable = Equipable.get(piece);
            if (equipable != null) {
                EquipmentSlot slot = equipable.getEquipmentSlot();
                ItemStack currentArmor = player.getItemBySlot(slot);
                // An occupied slot keeps its current item, and the piece is not put into the
                // inventory instead.
                if (currentArmor.isEmpty()) {
                    ItemStack newArmor = piece.copy();
                    // Set the UUID component on the equipped copy for identification
                    newArmor.set(DawnDataComponents.MEMORY_UUID.get(), memoryUUID);
                    player.setItemSlot(slot, newArmor);
                }
            }
        }
    }
}
