/*
 * Absorbs part of fire or non-fire damage into a charge stored on a held item enchanted with
 * Burning Heart or Cold Steel, and returns the damage that still gets through.
 */
package net.tallanor.dots.handlers;

import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ShieldChargeHandler {

    private static final ResourceLocation BURNING_HEART = ResourceLocation.fromNamespaceAndPath("dots", "burning_heart");
    private static final ResourceLocation COLD_STEEL = ResourceLocation.fromNamespaceAndPath("dots", "cold_steel");
    /**
     * Share of damage absorbed: 10 damage adds 5 charge and lets 5 through.
     */
    private static final float CAPTURE_RATIO = 0.5f;

    // Diverts a portion of incoming damage into the charge component of the matching enchanted item
    // in either hand. Returns the remaining damage after absorption.
    public static float onEntityHurt(Player player, boolean isFire, float amount) {
        // On the client, damage passes unchanged and nothing is stored.
        if (player.level().isClientSide) return amount;

        ResourceLocation wanted = isFire ? BURNING_HEART : COLD_STEEL;

        // isFire picks both the enchantment and its charge component, which keeps them paired.
        var chargeComponent = isFire ? DawnDataComponents.BURNING_HEART_CHARGE.get() : DawnDataComponents.COLD_STEEL_CHARGE.get();

        ItemStack carrier = findCarrier(player, wanted);
        if (carrier == null) return amount;

        float captured = amount * CAPTURE_RATIO;
        // An item with no charge yet starts from 0; no upper limit is applied to the total.
        float existing = carrier.getOrDefault(chargeComponent, 0f);
        carrier.set(chargeComponent, existing + captured);

        return amount - captured;
    }

    /**
     * The main hand wins when both hands carry the enchantment, so only one item is charged per
     * hit.
     */
    private static ItemStack findCarrier(Player player, ResourceLocation enchantmentId) {
        if (EnchantmentHelper.hasEnchantment(player.getMainHandItem(), enchantmentId))
            return player.getMainHandItem();
        if (EnchantmentHelper.hasEnchantment(player.getOffhandItem(), enchantmentId))
            return player.getOffhandItem();
        return null;
    }
}
