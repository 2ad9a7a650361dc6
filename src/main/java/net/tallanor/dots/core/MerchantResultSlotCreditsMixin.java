package net.tallanor.dots.core;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncCreditsPacket;
import net.tallanor.dots.playerdata.CreditsComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.trade.CreditsMerchantOffer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Settles a {@link CreditsMerchantOffer} when its result slot is taken: on the server the price is spent from the
 * player's credits and the new balance is synced, and vanilla's handling of the take is cancelled. Other offers pass
 * through to vanilla untouched.
 */
@Mixin(MerchantResultSlot.class)
public abstract class MerchantResultSlotCreditsMixin
{
    @Shadow
    @Final
    private MerchantContainer slots;

    @Shadow
    @Final
    private Merchant merchant;

    /**
     * Shadowed because cancelling onTake skips vanilla's own call to it.
     */
    @Shadow
    protected abstract void checkTakeAchievements(ItemStack carried);

    @Inject(method = "onTake", at = @At("HEAD"), cancellable = true)
    private void dots$settleCreditsTrade(Player player, ItemStack carried, CallbackInfo ci)
    {
        MerchantOffer offer = this.slots.getActiveOffer();
        if (offer instanceof CreditsMerchantOffer creditsOffer)
        {
            // Runs on both client and server, before the side check, since the take happens on
            // both.
            this.checkTakeAchievements(carried);
            // Credits are only read and spent on the server; the client just cancels and waits for
            // the sync packet.
            if (player instanceof ServerPlayer serverPlayer)
            {
                CreditsComponent credits = serverPlayer.getData(PlayerDataAttachments.CREDITS.get());
                if (credits.spend(creditsOffer.getCreditsPrice()))
                {   // The trade only counts when the price could actually be paid.
                    this.merchant.notifyTrade(offer);
                    serverPlayer.awardStat(Stats.TRADED_WITH_VILLAGER);
                    // Without this packet the client keeps showing the old balance.
                    DawnNetwork.sendToPlayer(new S2CSyncCreditsPacket(credits.getBalance()), serverPlayer);
                }
                this.merchant.overrideXp(this.merchant.getVillagerXp() + offer.getXp());
            }
            // Cancelled on both sides for credits offers, so vanilla's take handling never runs
            // for them.
            ci.cancel();
        }
    }
}
