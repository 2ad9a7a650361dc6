package net.minecraft.world.level.levelgen.feature.configurations;

/** Stand-in for Minecraft's NoneFeatureConfiguration: the empty configuration of features that take none. */
public class NoneFeatureConfiguration {
}
