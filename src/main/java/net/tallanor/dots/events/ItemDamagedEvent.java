/*
 * Carries a single item-damage occurrence for a server player; listeners may change the damage
 * amount and set the cancelled flag, which starts false, while the stack and the player stay fixed
 * from construction.
 */
package net.tallanor.dots.events;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ItemDamagedEvent {
    private final ItemStack itemStack;
    private int damageAmount;
    private final ServerPlayer player;
    private boolean cancelled;

    public ItemDamagedEvent(ItemStack itemStack, int damageAmount, ServerPlayer player) {
        this.itemStack = itemStack;
        this.damageAmount = damageAmount;
        this.player = player;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getDamageAmount() {
        return damageAmount;
    }

    /**
     * No range check is made, so zero or a negative amount is stored as given.
     */
    public void setDamageAmount(int amount) {
        this.damageAmount = amount;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
