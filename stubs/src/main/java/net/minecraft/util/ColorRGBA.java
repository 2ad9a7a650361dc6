package net.minecraft.util;

/** Stand-in for Minecraft's ColorRGBA: a packed RGBA colour value. */
public record ColorRGBA(int rgba) {
}
