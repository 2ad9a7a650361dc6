package net.minecraft.world.item;

/** Stand-in for Minecraft's Tier: a tool material's durability, speed, damage bonus and enchantability. */
public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}
