package net.minecraft.world.food;

/** Stand-in for Minecraft's FoodData: a player's food and saturation levels. */
public class FoodData {
    /**
     * Unlike the game, nothing drains food here; only eat and setSaturation change it.
     */
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    private void add(int foodLevel, float saturationLevel) {
        this.foodLevel = Math.max(0, Math.min(20, foodLevel + this.foodLevel));
        this.saturationLevel = Math.max(0.0F, Math.min(this.foodLevel, saturationLevel + this.saturationLevel));
    }

    public void eat(int foodLevelModifier, float saturationLevelModifier) {
        add(foodLevelModifier, foodLevelModifier * saturationLevelModifier * 2.0F);
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturation(float saturationLevel) {
        this.saturationLevel = saturationLevel;
    }
}
