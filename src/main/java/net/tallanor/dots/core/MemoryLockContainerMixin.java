package net.tallanor.dots.core;

import net.tallanor.dots.helpers.MemoryHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Part of the memory lock (see {@link net.tallanor.dots.helpers.MemoryHelper}).
 *
 * While a protected memory item is carried on the cursor, in the clicked slot or in the swapped hotbar slot, clicks are
 * blocked in every container other than the player's own inventory, and throwing it out of a slot is
 * blocked everywhere.
 */
@Mixin(AbstractContainerMenu.class)
public class MemoryLockContainerMixin {

    /**
     * Runs before vanilla handles the click; cancelling drops the click entirely, leaving the
     * cursor and slots unchanged.
     */
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void preventMemoryClick(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;

        ItemStack carried = self.getCarried();
        boolean carriedIsMemory = MemoryHelper.isProtectedMemory(carried);

        boolean slotIsMemory = false;
        // Slot ids outside the menu, such as the negative id vanilla uses for clicks outside the
        // window, never count as memory slots.
        if (slotId >= 0 && slotId < self.slots.size()) {
            Slot slot = self.slots.get(slotId);
            slotIsMemory = slot != null && slot.hasItem() && MemoryHelper.isProtectedMemory(slot.getItem());
        }
        // For SWAP the button is the player inventory index being exchanged with, so a memory item
        // there locks the click too.
        if (clickType == ClickType.SWAP && button >= 0) {
            slotIsMemory = slotIsMemory || MemoryHelper.isProtectedMemory(player.getInventory().getItem(button));
        }

        // Within the player inventory menu, memory items can still be moved, but not thrown.
        if (carriedIsMemory || slotIsMemory) {
            // THROW is tested first, so throwing stays blocked even in the player's own inventory.
            if (clickType != ClickType.THROW && (Object) self instanceof InventoryMenu) {
                return;
            }
            ci.cancel();
        }
    }
}
