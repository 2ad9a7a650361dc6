package net.minecraft.world.effect;

/** Stand-in for Minecraft's MobEffectCategory: beneficial, harmful or neutral. */
public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
