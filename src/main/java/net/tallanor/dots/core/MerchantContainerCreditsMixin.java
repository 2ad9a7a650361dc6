package net.tallanor.dots.core;

import javax.annotation.Nullable;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.trade.CreditsMerchantOffer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantContainer;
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
 * After {@link MerchantContainer#updateSellItem()} runs, drops an active {@link CreditsMerchantOffer} again when the
 * trading player's credits balance doesn't cover its price, and clears the result slot, so the result slot never
 * shows an unaffordable trade.
 *
 * <p>Actually charging and granting happens in {@link MerchantResultSlotCreditsMixin}.</p>
 */
@Mixin(MerchantContainer.class)
public abstract class MerchantContainerCreditsMixin
{
    @Shadow
    @Nullable
    private MerchantOffer activeOffer;

    @Shadow
    @Final
    private Merchant merchant;

    /**
     * TAIL, so vanilla has already chosen activeOffer and filled the result slot; this only ever
     * removes an offer, never adds one.
     */
    @Inject(method = "updateSellItem", at = @At("TAIL"))
    private void dots$gateCreditsAffordability(CallbackInfo ci)
    {
        if (this.activeOffer instanceof CreditsMerchantOffer creditsOffer)
        {   // Without a trading player the balance counts as zero.
            Player tradingPlayer = this.merchant.getTradingPlayer();
            long balance = tradingPlayer == null ? 0 : tradingPlayer.getData(PlayerDataAttachments.CREDITS.get()).getBalance();
            // Balance and price are compared as longs; a balance equal to the price is enough.
            if (balance < creditsOffer.getCreditsPrice())
            {
                // Slot 2 is the result slot; clearing it together with the offer keeps the two in
                // step, so nothing can be taken at an unaffordable price.
                this.activeOffer = null;
                ((MerchantContainer) (Object) this).setItem(2, ItemStack.EMPTY);
            }
        }
    }
}
