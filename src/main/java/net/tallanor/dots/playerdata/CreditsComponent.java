/*
 * Holds a non-negative long balance of credits and persists it under the "Balance" key.
 */
package net.tallanor.dots.playerdata;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class CreditsComponent implements PlayerDataComponent {
    private long balance = 0L;

    public long getBalance() {
        return balance;
    }

    public void setBalance(long amount) {
        // Clamps at zero: with a balance of 10, add(-15) leaves 0.
        this.balance = Math.max(0L, amount);
    }

    public void add(long amount) {
        setBalance(balance + amount);
    }

    public boolean spend(long amount) {
        // Refuses without touching the balance when funds are short. Spending exactly the balance
        // leaves 0.
        if (balance < amount) {
            return false;
        }
        balance -= amount;
        return true;
    }

    @Override
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong("Balance", balance);
    }

    @Override
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        balance = tag.getLong("Balance");
    }
}
