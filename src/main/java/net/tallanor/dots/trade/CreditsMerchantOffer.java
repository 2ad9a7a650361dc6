package net.tallanor.dots.trade;

import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * A buy offer priced in credits. The underlying cost is a single Credits item as a
 * placeholder, and the real credits amount is kept beside it.
 *
 * The first cost handed out is a Credits stack carrying CREDITS_DEPOSIT set to that price.
 */
public class CreditsMerchantOffer extends MerchantOffer {

    private final int creditsPrice;

    public CreditsMerchantOffer(ItemStack result, int creditsPrice, int maxUses, int villagerXp, float priceMultiplier) {
        // The base cost is a single Credits item. The real price is kept separately in
        // creditsPrice.
        super(
            new ItemCost(DawnItemRegistry.CREDITS.get(), 1),
            result,
            maxUses,
            villagerXp,
            priceMultiplier
        );
        this.creditsPrice = creditsPrice;
    }

    public int getCreditsPrice() {
        return creditsPrice;
    }

    @Override
    public ItemStack getBaseCostA() {
        // Both overrides return a tagged copy, so the stored cost stack itself is never modified.
        return withPriceShown(super.getBaseCostA());
    }

    @Override
    public ItemStack getCostA() {
        return withPriceShown(super.getCostA());
    }

    /**
     * Returns a copy of the cost stack with the credits price stored in CREDITS_DEPOSIT.
     */
    private ItemStack withPriceShown(ItemStack stack) {
        // Copying first keeps CREDITS_DEPOSIT off the stack the offer holds. Each call returns a
        // new stack.
        ItemStack display = stack.copy();
        display.set(DawnDataComponents.CREDITS_DEPOSIT.get(), creditsPrice);
        return display;
    }
}
