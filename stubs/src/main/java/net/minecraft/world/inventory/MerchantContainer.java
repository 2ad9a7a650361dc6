package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/** Stand-in for Minecraft's MerchantContainer: the two payment slots and the result slot of a trade screen. */
public class MerchantContainer implements Container {
    private final Merchant merchant;
    private final NonNullList<ItemStack> itemStacks = NonNullList.withSize(3, ItemStack.EMPTY);
    @Nullable
    private MerchantOffer activeOffer;
    private int selectionHint;
    private int futureXp;

    public MerchantContainer(Merchant merchant) {
        this.merchant = merchant;
    }

    @Override
    public int getContainerSize() {
        return itemStacks.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : itemStacks) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return itemStacks.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = itemStacks.get(slot);
        if (slot == 2 && !stack.isEmpty()) return ContainerHelper.removeItem(itemStacks, slot, stack.getCount());
        ItemStack removed = ContainerHelper.removeItem(itemStacks, slot, amount);
        if (!removed.isEmpty() && slot != 2) updateSellItem();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(itemStacks, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Stores the stack without capping its count to the container's maximum, which Minecraft
        // does before updating the offer.
        itemStacks.set(slot, stack);
        if (slot != 2) updateSellItem();
    }

    @Override
    public boolean stillValid(Player player) {
        return merchant.getTradingPlayer() == player;
    }

    @Override
    public void setChanged() {
        updateSellItem();
    }

    public void updateSellItem() {
        activeOffer = null;
        ItemStack first = itemStacks.get(0).isEmpty() ? itemStacks.get(1) : itemStacks.get(0);
        ItemStack second = itemStacks.get(0).isEmpty() ? ItemStack.EMPTY : itemStacks.get(1);
        if (first.isEmpty()) {
            itemStacks.set(2, ItemStack.EMPTY);
            futureXp = 0;
        } else {
            MerchantOffers offers = merchant.getOffers();
            if (!offers.isEmpty()) {
                MerchantOffer offer = offers.getRecipeFor(first, second, selectionHint);
                if (offer == null || offer.isOutOfStock()) {
                    activeOffer = offer;
                    offer = offers.getRecipeFor(second, first, selectionHint);
                }
                if (offer != null && !offer.isOutOfStock()) {
                    activeOffer = offer;
                    itemStacks.set(2, offer.assemble());
                    futureXp = offer.getXp();
                } else {
                    itemStacks.set(2, ItemStack.EMPTY);
                    futureXp = 0;
                }
            }
            merchant.notifyTradeUpdated(getItem(2));
        }
    }

    @Nullable
    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }

    public void setSelectionHint(int selectionHint) {
        this.selectionHint = selectionHint;
        updateSellItem();
    }

    @Override
    public void clearContent() {
        itemStacks.clear();
    }

    public int getFutureXp() {
        return futureXp;
    }
}
