/*
 * Stores a per-player sleep amount, kept between zero and an adjustable maximum, and saves both
 * values to NBT and loads them back.
 */
package net.tallanor.dots.playerdata;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class SleepComponent implements PlayerDataComponent {
	
	private double sleepValue = 0;
	private double maxSleepValue = 24000;

	public double getSleepValue() {
		return this.sleepValue;
	}
	
	public void setSleepValue(double amount) {
		// Clamps into [0, max]. For example, with max 24000, an input of 30000 becomes 24000.
		this.sleepValue = Math.max(0D, Math.min(amount, this.maxSleepValue));
	}
	
	public void increaseSleepValue(double amount) {
		setSleepValue(this.sleepValue + amount);
	}

	public double getMaxSleepValue() {
		return this.maxSleepValue;
	}
	
	public void setMaxSleepValue(double amount) {
		// The current value is not re-clamped here, so it can stay above a lowered maximum.
		this.maxSleepValue = amount;
	}
	
	public boolean isFull() {
		return sleepValue >= maxSleepValue;
	}

    @Override
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        this.sleepValue = tag.getDouble("sleepValue");
		// Falls back to 24000 if the key is absent. sleepValue is loaded unclamped.
		this.maxSleepValue = tag.contains("maxSleepValue") ? tag.getDouble("maxSleepValue") : 24000D;
    }

    @Override
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putDouble("sleepValue", this.sleepValue);
		tag.putDouble("maxSleepValue", this.maxSleepValue);
    }
	
}
