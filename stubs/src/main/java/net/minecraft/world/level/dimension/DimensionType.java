package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

/** Stand-in for Minecraft's DimensionType: sky, ceiling, fixed time and build height of a dimension. */
public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, int minY, int height) {
    public static final float[] MOON_BRIGHTNESS_PER_PHASE = new float[]{1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};

    public boolean hasFixedTime() {
        return fixedTime.isPresent();
    }

    public float timeOfDay(long dayTime) {
        double d = fixedTime.orElse(dayTime) / 24000.0 - 0.25;
        d -= Math.floor(d);
        double eased = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + eased) / 3.0F;
    }

    public int moonPhase(long dayTime) {
        return (int) (dayTime / 24000L % 8L + 8L) % 8;
    }
}
