package com.mojang.blaze3d.platform;

/** Stand-in for Mojang's Lighting: shader light direction presets (no-ops). */
public class Lighting {
    public static void setupForFlatItems() {
    }

    public static void setupFor3DItems() {
    }

    public static void setupForEntityInInventory() {
    }
}
