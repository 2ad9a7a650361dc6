/*
 * Moves a player's inventory and equipped Curios into the NightmareProgressComponent attachment,
 * emptying them, and later puts them back. stashAndClear returns early while a stash exists, and
 * restore returns early without one.
 */
package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.playerdata.NightmareProgressComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Stashes and clears a player's inventory and equipped Curios (only if nothing is stashed yet)
 * and restores them later.
 */
public final class NightmareInventoryHelper {
    private NightmareInventoryHelper() {}

    public static void stashAndClear(ServerPlayer player) {
        NightmareProgressComponent progress = player.getData(PlayerDataAttachments.NIGHTMARE_PROGRESS.get());
        // Returning here keeps a second call from replacing the stash with the already emptied
        // inventory.
        if (progress.hasStashedInventory()) {
            return;
        }
        // Serialized before clearContent, so the tag holds the items that are then wiped.
        ListTag invTag = player.getInventory().save(new ListTag());
        player.getInventory().clearContent();

        List<NightmareProgressComponent.StashedCurioStack> curioList = new ArrayList<>();
        for (CuriosHelper.EquippedAccessory e : CuriosHelper.getAllEquipped(player)) {
            // Copied before the slot is set to air, so the stash keeps the item.
            curioList.add(new NightmareProgressComponent.StashedCurioStack(e.slotId(), e.index(), e.stack().copy()));
            CuriosHelper.setStackInSlot(player, e.slotId(), e.index(), Items.AIR.getDefaultInstance());
        }

        progress.stashInventory(invTag, curioList);
        // Active effects are cleared too but are not part of the stash.
        player.removeAllEffects();
    }

    public static void restore(ServerPlayer player) {
        NightmareProgressComponent progress = player.getData(PlayerDataAttachments.NIGHTMARE_PROGRESS.get());
        if (!progress.hasStashedInventory()) {
            return;
        }
        player.getInventory().load(progress.takeStashedInventory());

        List<NightmareProgressComponent.StashedCurioStack> curios = progress.takeStashedCurios();
        for (NightmareProgressComponent.StashedCurioStack entry : curios) {
            ItemStack stack = entry.stack();
            CuriosHelper.setStackInSlot(player, entry.slotId(), entry.index(), stack);
        }
        // Resends the inventory menu's full state to the client after the loads.
        player.inventoryMenu.broadcastFullState();
    }
}
