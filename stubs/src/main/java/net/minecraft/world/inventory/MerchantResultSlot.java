package net.minecraft.world.inventory;

import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

/** Stand-in for Minecraft's MerchantResultSlot: the result slot of a trade; taking from it pays for the trade. */
public class MerchantResultSlot extends Slot {
    private final MerchantContainer slots;
    private final Player player;
    private int removeCount;
    private final Merchant merchant;

    public MerchantResultSlot(Player player, Merchant merchant, MerchantContainer slots, int slot, int x, int y) {
        super(slots, slot, x, y);
        this.player = player;
        this.merchant = merchant;
        this.slots = slots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public ItemStack remove(int amount) {
        if (hasItem()) removeCount += Math.min(amount, getItem().getCount());
        return super.remove(amount);
    }

    /**
     * Only resets the count here; Minecraft also calls the stack's crafted-by hook with the
     * removed count first.
     */
    protected void checkTakeAchievements(ItemStack stack) {
        removeCount = 0;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        checkTakeAchievements(stack);
        MerchantOffer offer = slots.getActiveOffer();
        if (offer != null) {
            ItemStack first = slots.getItem(0);
            ItemStack second = slots.getItem(1);
            if (offer.take(first, second) || offer.take(second, first)) {
                merchant.notifyTrade(offer);
                player.awardStat(Stats.TRADED_WITH_VILLAGER);
                slots.setItem(0, first);
                slots.setItem(1, second);
            }
            merchant.overrideXp(merchant.getVillagerXp() + offer.getXp());
        }
    }
}
