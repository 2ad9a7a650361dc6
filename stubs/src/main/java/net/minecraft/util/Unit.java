package net.minecraft.util;

/** Stand-in for Minecraft's Unit: the one value of a result that carries nothing. */
public enum Unit {
    INSTANCE
}
