package net.minecraft.world.item.trading;

import java.util.ArrayList;
import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's MerchantOffers: the list of a merchant's offers. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }

    @Nullable
    public MerchantOffer getRecipeFor(ItemStack stackA, ItemStack stackB, int index) {
        if (index > 0 && index < size()) {
            MerchantOffer offer = get(index);
            return offer.satisfiedBy(stackA, stackB) ? offer : null;
        }
        for (MerchantOffer offer : this) {
            if (offer.satisfiedBy(stackA, stackB)) return offer;
        }
        return null;
    }
}
