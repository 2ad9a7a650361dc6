package net.minecraft.world.item.trading;

import java.util.OptionalInt;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's Merchant: something that trades offers with a player. */
public interface Merchant {
    void setTradingPlayer(@Nullable Player player);

    @Nullable
    Player getTradingPlayer();

    MerchantOffers getOffers();

    void notifyTrade(MerchantOffer offer);

    void notifyTradeUpdated(ItemStack stack);

    int getVillagerXp();

    void overrideXp(int xp);

    boolean isClientSide();

    default void openTradingScreen(Player player, Component displayName, int level) {
        OptionalInt containerId = player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new MerchantMenu(id, inventory, this), displayName));
        if (containerId.isPresent()) {
            MerchantOffers offers = getOffers();
            // No progress-bar or restock flags are sent, unlike the game, which also passes
            // showProgressBar() and canRestock().
            if (!offers.isEmpty()) player.sendMerchantOffers(containerId.getAsInt(), offers, level, getVillagerXp());
        }
    }
}
