/*
 * Immutable record of a server player right-clicking with an item stack, naming the hand that held
 * it; unlike the damage event it has no setters and no cancel flag.
 */
package net.tallanor.dots.events;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class ItemRightClickEvent {
    private final ItemStack itemStack;
    private final ServerPlayer player;
    private final InteractionHand hand;

    public ItemRightClickEvent(ItemStack itemStack, ServerPlayer player, InteractionHand hand) {
        this.itemStack = itemStack;
        this.player = player;
        this.hand = hand;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public InteractionHand getHand() {
        return hand;
    }
}
