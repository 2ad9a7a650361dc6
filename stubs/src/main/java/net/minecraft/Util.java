package net.minecraft;

import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft's Util: the clock and small helpers the mod uses. */
public class Util {
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static <T> T getRandom(T[] values, RandomSource random) {
        return values[random.nextInt(values.length)];
    }
}
