package net.tallanor.dots.trade;

import net.tallanor.dots.playerdata.SummonableRef;
import net.minecraft.world.item.ItemStack;

/**
 * One row in a side of the trade - what the screen renders for a single offered item.
 * Built server-side, since the server owns the actual components.
 */
public record TradeOfferEntry(
    SummonableRef ref,
    ItemStack displayStack,   // memory item itself, or echo's spawn egg
    String label
) {}
