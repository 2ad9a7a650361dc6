package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Enchantment: a data-driven enchantment's description and maximum level (its effects are not modelled). */
public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }
}
